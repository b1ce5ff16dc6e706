/*
 * Passes "set args" to a SetArgs built at parse time, which reads the rest of the line; any other
 * or missing subcommand makes doIt and undoIt do nothing.
 */
package COM.nornevel.sniffjdb;

class Set extends Command {
	SetArgs setcmd;

	Set() throws SyntaxException {
		if (Global.lexer.getNextToken() != null) {
			if (Global.lexer.curString.equals("args"))
				setcmd = new SetArgs();
		}
	}

	void doIt() throws RunTimeException, Exception {
		if (setcmd != null)
			setcmd.doIt();
	}

	void undoIt() throws Exception {
		if (setcmd != null)
			setcmd.undoIt();
	}

}
