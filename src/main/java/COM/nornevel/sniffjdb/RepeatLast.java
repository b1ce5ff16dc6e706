/*
 * Delegates to Global.commander.redoLastCommand, passing itself along.
 */
package COM.nornevel.sniffjdb;

class RepeatLast extends Command {
	void doIt() throws Exception {
		Global.commander.redoLastCommand(this);
	}
}
