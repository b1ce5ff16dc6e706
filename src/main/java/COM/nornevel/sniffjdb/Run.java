/*
 * Starts a class in the debuggee using the argument list kept in Global. Both constructors check
 * the class name and reset Global.args to a new 30-slot array holding just that name. The
 * no-argument one then reads further tokens through SetArgs. doIt resolves the class and passes
 * exactly argcount arguments to the debuggee's run. On success it makes the returned group current
 * and selects its thread 1.
 */
package COM.nornevel.sniffjdb;

import sun.tools.debug.RemoteClass;
import sun.tools.debug.RemoteThreadGroup;

class Run extends Command {
	private String className;

	/**
	 * With no class given, the existing args[0] is reused, if any (doIt reports none). Otherwise
	 * the class starts a fresh argument list and SetArgs reads the remaining tokens.
	 */
	Run() throws SyntaxException, Exception {
		if (Global.lexer.getNextToken() == null)
			className = (Global.argcount > 0) ? Global.args[0] : null;
		else {
			if (!Utils.isLegalClassName(Global.lexer.curString))
				throw new SyntaxException(
					"run <class> [args] (illegal "
						+ "class name: "
						+ Global.lexer.curString
						+ ")");
			Global.args = new String[30];
			Global.argcount = 1;
			Global.commandLine = Global.lexer.curString;
			Global.args[0] = Global.lexer.curString;
			className = Global.lexer.curString;

			// Because argcount is now 1, SetArgs keeps args[0] and appends the rest: "run Foo a b"
			// leaves args Foo, a, b and command line "Foo a b".
			new SetArgs().doIt();
		}
	}

	Run(String className) throws SyntaxException {
		if (!Utils.isLegalClassName(className))
			throw new SyntaxException(
				"run <class> [args] (illegal "
					+ "class name: "
					+ className
					+ ")");
			
		Global.args = new String[30];
		Global.argcount = 1;
		Global.commandLine = className;
		this.className = className;
		Global.args[0] = className;
	}

	void doIt() throws RunTimeException, Exception {
		// Checked before className is used, so a run with no class ever given fails here, not on a
		// null name.
		if (Global.argcount == 0)
			throw new SyntaxException("run <class> [args] (no class defined)");
		Utils.println("run " + Global.commandLine);
		RemoteClass rc = Utils.findClass(Utils.stripSh(className));
		if (rc == null) {
			throw new RunTimeException(
				"invalid class: " + Global.args[0]);
		}
		// args[0] takes the name the debuggee resolved, which may differ from the typed one.
		Global.args[0] = rc.getName();

		// Global.args may have up to 30 slots, so only the first argcount are copied.
		String[] realargs = new String[Global.argcount];
		for (int i = 0; i < Global.argcount; i++) {
			realargs[i] = Global.args[i];
		}
		Dbg.printArgList();
		RemoteThreadGroup rtg = Global.debugged.run(Global.argcount, realargs);
		if (rtg != null) {
			Global.actThreadGroup = rtg;
			(new SetThread(1)).doIt();
			Utils.println("running ...");
		} else
			throw new RunTimeException(
				"no runnable class: " + Global.args[0]);
	}
}
