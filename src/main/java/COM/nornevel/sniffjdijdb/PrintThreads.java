/*
 * Prints the threads of one thread group: the group named after the command or, with no name, the
 * current group in Global.actThreadGroup. A named group is matched by exact name, and only the
 * first match is printed.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;

import java.util.Iterator;
import java.util.List;

class PrintThreads extends Command {
    private String groupName;

    PrintThreads() {
	// A null from GetRest selects the current-group case in doIt.
	if (Global.lexer.GetRest() == null) {
            groupName = null;
	} else {
	    groupName = Global.lexer.curString;
	}
    }

    void doIt() throws Exception {
	if (groupName != null) {
	    List groups = Utils.AppendChildThreadGroups(Global.fgVm.topLevelThreadGroups());

	    for (Iterator iter = groups.iterator(); iter.hasNext(); ) {
		ThreadGroupReference group = (ThreadGroupReference)iter.next();

		if (groupName.equals(group.name())) {
		    printThreadGroup(group);
		    return;
		}
	    }
	    Utils.println("no valid threadgroup named: " + groupName);
	} else {
	    Global.guaranteeValidThreadGroup();
	    printThreadGroup(Global.actThreadGroup);
	}
    }

    /**
     * Returns how many threads were printed: with three threads j ends at 4 and 3 is returned, and
     * an empty group returns 0.
     */
    int printThreadGroup(ThreadGroupReference group) throws Exception {

	String header = "ThreadGroup " + group.name();
	ThreadGroupReference parent = group.parent();
	// Walks up to the root, so a group main under system prints "ThreadGroup main in system:".
	while (parent != null) {
	    header += " in " + parent.name();
	    parent = parent.parent();
	}
	Utils.println(header + ":");

	List threads;
	threads = group.threads();
	int j = 1;
	for (Iterator iter = threads.iterator(); iter.hasNext(); j++) {
	    ThreadReference thr = (ThreadReference)iter.next();

	    Utils.println(j + " " + thr.name() + " " + Utils.ReadableThreadState(thr));
	}
	return j-1;
    }
}
