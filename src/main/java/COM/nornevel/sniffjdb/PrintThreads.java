package COM.nornevel.sniffjdb;

import sun.tools.debug.RemoteThread;
import sun.tools.debug.RemoteThreadGroup;

class PrintThreads extends Command {
	private String groupName;
	
	/**
	 * With no argument, doIt lists the current thread group. Otherwise it lists the group with
	 * this name.
	 */
	PrintThreads() {		
		if(Global.lexer.getNextToken() == null)
			groupName = null;
		else
			groupName = Global.lexer.curString;
	}
	
	void doIt() throws Exception {		
		//list the threads of the current or the named thread-group
		int n = 0;
		if(groupName == null) {			
			// Makes sure a current thread group exists before it is printed.
			Global.guaranteeValidThreadGroup();			
			printThreadGroup(Global.actThreadGroup, n);
		} else {
			RemoteThreadGroup[] threadgroups = Global.debugged.listThreadGroups(null);			
			for(int i = 0; i<threadgroups.length; i++) {
				// Prints only the first group whose name matches, then returns.
				if(groupName.equals(threadgroups[i].getName())) {
					printThreadGroup(threadgroups[i], n);
					return;
				}
			}
			Utils.println("no valid threadgroup name: " + groupName);
		}
	}

	/**
	 * Prints the group's name, then one line per thread of it and its subgroups with its id (n
	 * plus its 1-based position, as thread, kill and where take it), name and status, and returns
	 * the thread count.
	 */
	int printThreadGroup(RemoteThreadGroup rtg, int n) throws Exception {

		Utils.println("Group " + rtg.getName() + ":");
		RemoteThread[] t = rtg.listThreads(true);

		for (int i = 0; i < t.length; i++) {
			Utils.println((n + i + 1) + " " + t[i].getName() + " " + t[i].getStatus());
		}
		return t.length;
	}

}
