package COM.nornevel.sniffjdb;

import sun.tools.debug.RemoteThread;

class SetThread extends Command {
	private int id;
	private RemoteThread old;

	SetThread() throws SyntaxException {
		if (Global.lexer.getNextToken() == null || !Global.lexer.tokenIsInt())
			throw new SyntaxException("thread <thread id> (no thread id defined)");
		id = Global.lexer.getCurInt();
	}

	SetThread(int id) {
		this.id = id;
	}

	/**
	 * Looks the id up in the current group and makes it the current thread; a RuntimeException
	 * from the lookup is reported as thread not found.
	 */
	void doIt() throws Exception {
		Global.guaranteeValidThreadGroup();
		try {
			old = Global.actThread;
			Global.actThread = Utils.getThreadByIndex(id);
		} catch (RuntimeException e) {
			Utils.println("Thread " + id + " not found.");
		}
	}

	/**
	 * Restores the previous thread only when one was recorded.
	 */
	void undoIt() {
		if (old != null)
			Global.actThread = old;
	}
}
