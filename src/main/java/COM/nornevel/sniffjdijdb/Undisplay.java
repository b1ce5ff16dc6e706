/*
 * Command that removes a display from Global.displayManager, or only prints the display overview
 * when justDump is set. Undoing the removal adds the display back.
 */
package COM.nornevel.sniffjdijdb;

/**
*  Command undisplay
*/
class Undisplay extends Display {

	Undisplay() {
	}

	/**
	 * Picks a display by its number, without a print expression.
	 */
	Undisplay(int displayNumber) {
		number = displayNumber;
		print = null;
	}

	/**
	 * Picks a display by its expression and builds a Print for it.
	 */
	Undisplay(boolean isDisplayCmd, String cmd) {
		expression = cmd;
		print = new Print(cmd);
	}

	void doIt() throws Exception {
		if (justDump){
			Global.displayManager.printOverview();
		} else {
			Global.displayManager.removeDisplay(this);
		}
	}

	void makePrintCommand(String cmd) {
		//consume first token 'undisplay'
	  	//and an optional '*'
	  	if (cmd.charAt(10)=='*') {
			expression =cmd.substring(11);
	  	} else {
			expression =cmd.substring(10);
	  	}
  		print = new Print(expression);
	}

  	/**
  	 * Re-adds the display that doIt removed; a dump has nothing to undo.
  	 */
  	void undoIt() throws Exception {
  		if (!justDump){
  			Global.displayManager.addDisplay(this);
  		}
	}
}
