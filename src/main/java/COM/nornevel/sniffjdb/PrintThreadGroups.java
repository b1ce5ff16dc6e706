/*
 * Prints the debuggee's top-level thread groups numbered from 1, each with its description and
 * name.
 */
package COM.nornevel.sniffjdb;

import sun.tools.debug.RemoteThreadGroup;

class PrintThreadGroups extends Command {
	void doIt() throws Exception {
		RemoteThreadGroup[] threadgroups = Global.debugged.listThreadGroups(null);
		for (int n = 0; n < threadgroups.length; n++)
			Utils.println(
				new Integer(n + 1).toString().concat(". ")
					+ threadgroups[n].description()
					+ " "
					+ threadgroups[n].getName());

	}
}
