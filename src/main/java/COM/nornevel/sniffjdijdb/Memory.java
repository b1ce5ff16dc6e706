/*
 * Command whose doIt only prints a not-implemented notice.
 */
package COM.nornevel.sniffjdijdb;

class Memory extends Command {
	void doIt() throws Exception {
		Utils.println("Not yet implemented.");
	}
}
