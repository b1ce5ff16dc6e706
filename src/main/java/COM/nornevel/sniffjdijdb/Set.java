/*
 * Only "set args" does anything: it builds a SetArgs at once, which consumes the rest of the line;
 * any other word, or none, leaves doIt and undoIt doing nothing.
 */
package COM.nornevel.sniffjdijdb;

class Set extends Command {

    SetArgs setcmd = null;

    Set() throws SyntaxException {
	if (Global.lexer.getNextToken() != null) {
	    if (Global.lexer.curString.equals("args")) {
		setcmd = new SetArgs();
	    }
	}
    }

    void doIt() throws RunTimeException, Exception {
	if (setcmd != null) {
	    setcmd.doIt();
	}
    }

    void undoIt() throws Exception {
	if (setcmd != null) {
	    setcmd.undoIt();
	}
    }
}
