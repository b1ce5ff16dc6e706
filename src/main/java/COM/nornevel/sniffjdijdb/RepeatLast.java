/*
 * Asks the global commander to redo the last command, passing itself as the caller.
 */
package COM.nornevel.sniffjdijdb;

class RepeatLast extends Command {
    void doIt() throws Exception {
	Global.commander.redoLastCommand(this);
    }
}
