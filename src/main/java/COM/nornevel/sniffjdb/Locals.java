/*
 * Lists the current thread's stack variables, method arguments first and then other locals, each
 * with its value or a note that it is out of scope. A current thread must be set beforehand; a
 * null or empty list prints the -g hint instead.
 */
package COM.nornevel.sniffjdb;

import sun.tools.debug.RemoteStackVariable;

class Locals extends Command {
	void doIt() throws Exception {
		if (Global.actThread == null) {
			Utils.println(
				"no default thread: use the \"thread\" " + "command first.");
			return;
		}
		RemoteStackVariable[] locals = Global.actThread.getStackVariables();
		if (locals == null || locals.length == 0) {
			Utils.println("no local variables: try compiling with -g");
			return;
		}

		Utils.println("Method Arguments:");
		int i;
		for (i = 0; i < locals.length; i++) {
			if (locals[i].methodArgument()) {
				Global.out.print("  " + locals[i].getName());
				if (locals[i].inScope()) {
					Utils.println("= " + locals[i].getValue());
				} else {
					Utils.println(" not in scope");
				}
			}
		}
		Utils.println("Local Variables:");
		// A second pass over the same array groups arguments and locals whatever their order.
		for (i = 0; i < locals.length; i++) {
			if (!locals[i].methodArgument()) {
				Utils.print("  " + locals[i].getName());
				if (locals[i].inScope()) {
					Utils.println("= " + locals[i].getValue());
				} else {
					Utils.println(" is not in scope.");
				}
			}
		}
	}
}
