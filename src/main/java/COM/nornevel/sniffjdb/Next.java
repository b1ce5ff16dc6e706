/*
 * Calls next on the current thread; an IllegalAccessError from it is reported as not at a
 * breakpoint.
 */
package COM.nornevel.sniffjdb;

class Next extends Command {

	void doIt() throws Exception {
		if (Global.actThread == null)
			Utils.println("Nothing suspended.");
		else {
			try {
				Global.actThread.next();
			} catch (IllegalAccessError e) {
				Utils.println("Current thread not at breakpoint");
			}
		}
	}
}
