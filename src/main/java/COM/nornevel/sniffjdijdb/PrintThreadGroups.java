/*
 * Prints the target VM's top-level thread groups after passing them through
 * Utils.AppendChildThreadGroups. Each element of the result gets one line with a zero-based index,
 * its name and its toString form.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.ThreadGroupReference;

class PrintThreadGroups extends Command{
    void doIt() throws Exception {
        java.util.Iterator it =
	    Utils.AppendChildThreadGroups(Global.fgVm.topLevelThreadGroups()).iterator();

	int i = 0;
        while(it.hasNext()){
            ThreadGroupReference g = (ThreadGroupReference)it.next();
            Utils.println(String.valueOf(i) + ": "
			  + g.name()
			  + " "
			  + g.toString());
            ++i;
        }
    }
}
