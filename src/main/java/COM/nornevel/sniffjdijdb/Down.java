/*
 * Moves the current stack frame index toward 0 by n frames, 1 by default, and stops at 0. Undo
 * moves back up by the number of frames actually moved.
 */
package COM.nornevel.sniffjdijdb;

class Down extends Command {
  private int levels = 1;
  /**
   * Records the frames actually moved, which can be fewer than levels once the index reaches 0.
   */
  private int moved = 0;

  Down() throws SyntaxException {
    if (Global.lexer.getNextToken() != null) {
      if (!Global.lexer.tokenIsInt()) {
        throw new SyntaxException("down [n frames] (no level defined)");
      }
      levels = Global.lexer.getCurInt();
    }
  }

  Down(int level) {
    levels = level;
  }

  void doIt() throws Exception {
    if (Global.actThread == null) {
      Utils.println("No current thread");
      return;
    }

    // For example, index 2 with levels 5 gives -3, so moved becomes 5 + (-3) = 2 and the index is
    // set to 0.
    Global.fgActThreadFrameIdx -= levels;
    moved = levels;
    if (Global.fgActThreadFrameIdx < 0) {
      Utils.println("end of stack");

      moved += Global.fgActThreadFrameIdx;
      Global.fgActThreadFrameIdx = 0;
    }

    Utils.printPosition();
  }

  /**
   * Undo moves up by the number of frames moved down.
   */
  void undoIt() throws Exception {
    // make commandobject and execute it
    new Up(moved).doIt();
  }
}
