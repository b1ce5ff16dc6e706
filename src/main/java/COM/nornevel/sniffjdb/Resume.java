/*
 * Resumes one thread chosen by index, or, with the marker -1, every thread of the current group
 * and its subgroups. undoIt suspends the same selection through Suspend.
 */
package COM.nornevel.sniffjdb;

import sun.tools.debug.RemoteThread;

class Resume extends Command {
	private int threadId = -1;

	Resume() throws Exception {
		if (Global.lexer.getNextToken() == null) 
			return;
		
		// A typed "-1" acts like no argument and resumes all threads; a non-integer token is a
		// syntax error.
		if (Global.lexer.tokenIsInt())
			threadId = Global.lexer.getCurInt();
		else
			throw new SyntaxException(
				"resume [thread id(s)] (no thread id(s) defined)");
	}

	Resume(int threadId) throws Exception {
		this.threadId = threadId;
	}

	void doIt() throws Exception {
		if (threadId == -1) {
			Global.guaranteeValidThreadGroup();
			RemoteThread[] threads = Global.actThreadGroup.listThreads(true);
			for (int i = 0; i < threads.length; i++) {
				threads[i].resume();
			}
			// The current thread may be among those resumed, so its frame index is reset.
			if (Global.actThread != null) {
				Global.actThread.resetCurrentFrameIndex();
			}
			Utils.println("All applicatory threads resumed.");
		} else {
			RemoteThread thread = Utils.getThreadByIndex(threadId);
			thread.resume();
			if (thread == Global.actThread)
				Global.actThread.resetCurrentFrameIndex();
		}
	}

	void undoIt() throws Exception {
		(new Suspend(threadId)).doIt();		
	}
}
