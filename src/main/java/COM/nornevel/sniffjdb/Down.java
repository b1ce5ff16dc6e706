package COM.nornevel.sniffjdb;

/**
 * Moves down the call stack in the current thread.
 */
class Down extends Command {
    private   int   levels = 1;
/**
 * An argument must be an integer; without one, the stack moves one frame.
 */
Down() throws SyntaxException {
    if( Global.lexer.getNextToken() != null )
	if( Global.lexer.tokenIsInt() )
	    levels = Global.lexer.getCurInt();
	else
	    throw new SyntaxException("down [n frames] (no level defined)");
}
Down(int levels) {
    this.levels = levels;
}
void doIt() throws Exception {
	// Without a current thread there is no stack, so nothing moves.
	if( Global.actThread == null ) {
	    Utils.println("No current thread");
	    return;
	}
		
	 try {
		// When down throws, the position is not printed.
		Global.actThread.down(levels);
		Utils.printPosition();
	 } catch(IllegalAccessError e) { // happens, if thread is running
		Utils.println("current thread not suspended");
	 } catch(ArrayIndexOutOfBoundsException aie) { // no more frames below
		Utils.println("end of stack");
	 }
}
/**
 * moves up the same number of levels again.
 */
void undoIt() throws Exception {
	(new Up(levels)).doIt();
}
}
