/*
 * Command whose doIt only calls Global.breakPointHolder.ResetBPList; it keeps Command's default
 * undoIt, which just prints a warning.
 */
package COM.nornevel.sniffjdijdb;

/**
	Removes all Breakpoints.
*/
public class ClearAll extends Command {
	
	void doIt() {
		Global.breakPointHolder.ResetBPList();
	}
}
