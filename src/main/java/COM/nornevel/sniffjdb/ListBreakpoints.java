/*
 * Prints the list kept by the shared breakpoint holder.
 */
package COM.nornevel.sniffjdb;

class ListBreakpoints extends Command {
	void doIt() throws Exception {
		Global.breakPointHolder.printBPList();
	}

}
