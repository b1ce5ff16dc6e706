/*
 * Replaces the launch argument list held in Global while keeping the class name already there. The
 * constructor parses the new list, doIt swaps it in after saving the old values, and undoIt
 * restores them.
 */
package COM.nornevel.sniffjdijdb;

class SetArgs extends Command {
    String oldargs[] = null;
    int oldargc = 0;
    String oldcmdline;

    String newargs[];
    int newargc = 0;
    String newcmdline;

    SetArgs() throws SyntaxException {
	// The scratch buffer holds 30 words; a longer list throws ArrayIndexOutOfBoundsException.
	String tmpargs[] = new String[30];

	if (Global.argcount > 0) {
	    newargc = 1;
	    tmpargs[0] = Global.args[0];
	    newcmdline = Global.args[0];
	}

	// the applet viewer keeps its first argument as well
	if (Global.argcount >= 1) {
		if (Global.args[0].equals("sun.applet.AppletViewer")) {
			if (Global.argcount >= 2) {
				tmpargs[1] = Global.args[1];
				newcmdline = newcmdline + " " + Global.args[1];
				newargc = 2;
			}
		}
	}
	// Example: with args [Foo, x], "set args a b" yields [Foo, a, b] and the command line "Foo a
	// b", and the old x is dropped.
	while (Global.lexer.getNextTokenWithColons() != null) {
	    tmpargs[newargc] = Global.lexer.curString;
	    // With no class yet, the first word is the class and starts the command line.
	    newcmdline = (newargc == 0) ? Global.lexer.curString : newcmdline + " " + Global.lexer.curString;
	    newargc++;
	}
	newargs = new String[newargc];
	for (int i=0; i<newargc; i++) {
	    newargs[i] = tmpargs[i];
	}
    }

    void doIt() throws RunTimeException, Exception
    {
	oldargs = Global.args;
	oldargc = Global.argcount;
	oldcmdline = Global.commandLine;
	Global.args = newargs;
	Global.argcount = newargc;
	Global.commandLine = newcmdline;
	Dbg.printArgList();
    }

    void undoIt()
    {
	// When the new list was empty, doIt left argcount at 0, and undo keeps it that way.
	if (newargc > 0) {
	    Global.args = oldargs;
	    Global.argcount = oldargc;
	    Global.commandLine = oldcmdline;
	}
    }
}
