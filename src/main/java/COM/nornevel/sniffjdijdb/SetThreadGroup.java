/*
 * Makes the first thread group whose name matches exactly the current group in
 * Global.actThreadGroup, and undoIt restores the group it replaced.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.ThreadGroupReference;

import java.util.Iterator;
import java.util.List;

class SetThreadGroup extends Command {
    private String name;
    private ThreadGroupReference old = null;

    SetThreadGroup() throws SyntaxException {
	if (Global.lexer.GetRest() == null) {
            throw new SyntaxException("threadgroup <name> (no name defined)");
	} else {
	    name = Global.lexer.curString;
	}
    }

    void doIt() throws Exception
    {
	List groups = Utils.AppendChildThreadGroups(Global.fgVm.topLevelThreadGroups());

	for (Iterator iter = groups.iterator(); iter.hasNext(); ) {
	    ThreadGroupReference group = (ThreadGroupReference)iter.next();
	    if (name.equals(group.name())) {
		// The previous group is saved only on a match, so after a failed lookup undoIt changes
		// nothing.
		old = Global.actThreadGroup;
		Global.actThreadGroup = group;
		return;
	    }
	}
	Utils.println("Invalid threadgroup name: " + name);
    }

    void undoIt() {
	if (old != null) {
	    Global.actThreadGroup = old;
	}
    }
}
