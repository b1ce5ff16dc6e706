package COM.nornevel.sniffjdijdb;

import com.sun.jdi.ThreadGroupReference;

import java.util.Iterator;
import java.util.List;

class PrintThreadGroups extends Command {

    void doIt() throws Exception
    {
	// Each index is the group's position in the combined list, counting from 0.
	int index = 0;
	List groups = Utils.AppendChildThreadGroups(Global.fgVm.topLevelThreadGroups());

	for (Iterator iter = groups.iterator(); iter.hasNext(); index++) {
	    ThreadGroupReference group = (ThreadGroupReference)iter.next();

	    Utils.println(String.valueOf(index) + ": "
			  + group.name() + " " + group.toString());
	}
    }
}
