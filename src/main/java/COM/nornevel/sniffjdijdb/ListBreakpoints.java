/*
 * Command that prints the breakpoint list through the shared breakpoint holder.
 */
package COM.nornevel.sniffjdijdb;

class ListBreakpoints extends Command {
	boolean fRemove;

	ListBreakpoints() {
		fRemove = true;
	}
	
	ListBreakpoints(boolean remove) {
		fRemove = remove;
	}

	void doIt() throws Exception {
		Global.breakPointHolder.PrintBPList(false);
	}
}
