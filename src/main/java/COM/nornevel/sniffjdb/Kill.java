/*
 * Stops either one debuggee thread, chosen by index, or a thread group, chosen by name. The
 * parsing constructor treats the next token as an index when it parses as an integer and as a
 * group name otherwise; the other constructors set the same choice directly.
 */
package COM.nornevel.sniffjdb;

import sun.tools.debug.RemoteThread;
import sun.tools.debug.RemoteThreadGroup;

class Kill extends Command {
	private int threadId;
	private String groupName;
	private boolean killThread;

	Kill() throws SyntaxException {
		if (Global.lexer.getNextToken() == null)
			throw new SyntaxException(
				"kill <thread(group)> (no thread(group) defined)");
		if (Global.lexer.tokenIsInt()) {
			threadId = Global.lexer.getCurInt();
			killThread = true;
		} else {
			groupName = Global.lexer.curString;
			killThread = false;
		}
	}

	Kill(int threadId) {
		killThread = true;
		this.threadId = threadId;
	}

	Kill(String groupName) {
		killThread = false;
		this.groupName = groupName;
	}

	void doIt() throws Exception {
		if (killThread) {
			RemoteThread thread = Utils.getThreadByIndex(threadId);
			Utils.println("killing thread: " + thread.getName());
			thread.stop();
		} else {
			RemoteThreadGroup[] groups = Global.debugged.listThreadGroups(null);
			// Only the children of the first top-level group are searched, and only the first
			// group with a matching name is stopped.
			groups = Global.debugged.listThreadGroups(groups[0]);
			int i = 0;
			for (; i < groups.length; i++) {
				if (groups[i].getName().equals(groupName)) {
					Utils.println("killing threadgroup: " + groupName);
					groups[i].stop();
					break;
				}
			}
			if (i == groups.length)
				Utils.println("invalid threadgroup: " + groupName);
		}
	}
}
