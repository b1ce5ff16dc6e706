/*
 * Moves the current thread's frame pointer up a number of frames, one by default, and prints the
 * new position; a non-integer argument is a syntax error. Undo moves back down by the same count
 * through Down.
 */
package COM.nornevel.sniffjdb;

class Up extends Command {
  private int levels = 1;

  Up() throws SyntaxException {
    if (Global.lexer.getNextToken() != null) {
      if (Global.lexer.tokenIsInt())
        levels = Global.lexer.getCurInt();
      else
        throw new SyntaxException("up [n frames] (no level defined)");
    }
  }

  Up(int levels) {
    this.levels = levels;
  }

  void doIt() throws Exception {
    if (Global.actThread == null) {
      Utils.println("No current thread");
      return;
    }
    
    try {
      Global.actThread.up(levels);
      Utils.printPosition();
    } catch (IllegalAccessError e) {
      Utils.println("current thread not suspended");
    } catch (ArrayIndexOutOfBoundsException e) {
      Utils.println("end of stack");    
    }
  }

  void undoIt() throws Exception {
    (new Down(levels)).doIt();
  }
}
