/*
 * Removes a display entry from the display manager, or with justDump set only prints the manager's
 * overview; undo adds the entry back. makePrintCommand takes the expression from the text after
 * its first ten characters, skips a '*' found at index 10, and wraps the expression in a Print.
 */
package COM.nornevel.sniffjdb;

class Undisplay extends Display {
  Undisplay() {};

  Undisplay(boolean dummy, String expression) {
    this.expression = expression;
    this.print      = new Print(expression);
  }

  Undisplay(int number) {
    this.number     = number;
    this.print      = null;
  }

  void makePrintCommand(String displayObject) {
    // Needs at least 11 characters, or charAt(10) throws.
    if( displayObject.charAt(10) == '*' ) {
      this.expression = displayObject.substring(10+1);
      this.print      = new Print(this.expression);
    } else {
      this.expression = displayObject.substring(10);
      this.print      = new Print(this.expression);
    }
  }

  void doIt() throws Exception {
    if (this.justDump) {
      Global.displayManager.printOverview();
      return;
    }

    Global.displayManager.removeDisplay(this);
  }

  void undoIt() throws Exception {
    if (! this.justDump) {
      Global.displayManager.addDisplay(this);
    }
  }
}
