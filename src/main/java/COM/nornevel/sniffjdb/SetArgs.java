/*
 * Replaces the debuggee argument list but keeps the class to run. The constructor starts from
 * args[0], plus args[1] for the applet viewer, and appends every remaining token with colons kept.
 * doIt saves the old list and installs the new one. undoIt restores the saved list, so it must
 * follow doIt.
 */
package COM.nornevel.sniffjdb;

class SetArgs extends Command {
	int newargc;
	int oldargc;
	String[] newargs;
	String[] oldargs;
	String oldcmdline;
	String newcmdline;

	SetArgs() throws SyntaxException {
		String[] templist = new String[30];
		if (Global.argcount > 0) {
			newargc = 1;
			templist[0] = Global.args[0];
			newcmdline = Global.args[0];
			if (Global.args[0].equals("sun.applet.AppletViewer")) {
				if (Global.argcount >= 2) {
					templist[1] = Global.args[1];
					newcmdline = newcmdline + " " + Global.args[1];
					newargc = 2;
				}
			}
		}
		while (Global.lexer.getNextTokenWithColons() != null) {
			// With args Foo and x, the rest "a b:c" gives Foo, a, b:c and command line "Foo a
			// b:c", dropping x.
			templist[newargc] = Global.lexer.curString;
			newcmdline = newcmdline + " " + Global.lexer.curString;
			newargc++;
		}
		newargs = new String[newargc];
		for (int i = 0; i < newargc; i++) {
			newargs[i] = templist[i];
		}

	}

	void doIt() throws RunTimeException, Exception {
		// The new list is empty only when no arguments existed and none were typed, and then
		// nothing changes.
		if (newargc > 0) {
			oldargs = Global.args;
			oldargc = Global.argcount;
			oldcmdline = Global.commandLine;
			Global.args = newargs;
			Global.argcount = newargc;
			Global.commandLine = newcmdline;
		}
		Dbg.printArgList();
	}

	void undoIt() {
		if (newargc > 0) {
			Global.args = oldargs;
			Global.argcount = oldargc;
			Global.commandLine = oldcmdline;
		}
	}
}
