/*
 * Prints the debuggee's total and free memory as its remote handle reports them.
 */
package COM.nornevel.sniffjdb;

class Memory extends Command {

	void doIt() throws Exception {
		Utils.println(
			"total memory used:     "
				+ Global.debugged.totalMemory()
				+ "\n"
				+ "free memory available: "
				+ Global.debugged.freeMemory());

	}

}
