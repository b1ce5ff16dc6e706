package COM.nornevel.sniffjdb;

/**
 * Resets the current hostname and password of the class SniffJdb 
 * and calls startRemoteDebugger to pass the values to the sun.jdb.
 *
 * Examples:
 * connect 203.0.113.10:4000 string
 */
class Connect extends Command {
    private String  hostName;
    private String  passWord;
    private String  oldHostName;
    private String  oldPassWord;
/**
 * Both hostname and password are required, otherwise a syntax error.
 */
Connect() throws SyntaxException {
    if (Global.lexer.getNextToken() != null) {
	hostName = Global.lexer.curString;
	if (Global.lexer.getNextToken() != null) {
	    passWord = Global.lexer.curString;
	    return;
	}
    }
    throw new SyntaxException("connect <hostname> <password> (no hostname or password defined)");
}
Connect(String hostName, String passWord) {
	this.hostName = hostName;
	this.passWord = passWord;
}
void doIt() throws Exception {
	// Keeps the previous values so undo can reconnect to them.
	oldHostName = SniffJdb.host;
	oldPassWord = SniffJdb.password;
	SniffJdb.host = hostName;
	SniffJdb.password = passWord;
	Global.sniffjdb.startRemoteDebugger();
}
void undoIt() throws Exception {
        SniffJdb.host = oldHostName;
	SniffJdb.password = oldPassWord;
	Global.sniffjdb.startRemoteDebugger();
}
}
