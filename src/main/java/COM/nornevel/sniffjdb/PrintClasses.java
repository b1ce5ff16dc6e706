/*
 * Prints a heading, then the description of each class the debuggee lists as loaded.
 */
package COM.nornevel.sniffjdb;

import sun.tools.debug.RemoteClass;

class PrintClasses extends Command {
	void doIt() throws Exception {
		RemoteClass[] cls = Global.debugged.listClasses();
		Utils.println("** loaded classes **");
		for (int i = 0; i < cls.length; i++) {
			Utils.println(cls[i].description());
		}
	}
}
