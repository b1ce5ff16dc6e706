/*
 * Turns the debuggee's tracing on or off. No argument or "on" turns it on, any other word turns it
 * off, and undo applies the opposite setting.
 */
package COM.nornevel.sniffjdb;

class Trace extends Command {
  private boolean on = true;

  Trace() throws SyntaxException {
    if (Global.lexer.getNextToken() != null) {
     if (Global.lexer.curString.equals("on"))
       on = true;
     else 
       on = false;
    }
  }

  Trace(boolean on) {
    this.on = on;
  }

  void doIt() throws Exception {
    Global.debugged.trace(on);
  }

  void undoIt() throws Exception {
    Global.debugged.trace(! on);
  }
}
