/*
 * Command that only prints a not-supported message when run.
 */
package COM.nornevel.sniffjdijdb;

class GC extends Command {

	void doIt() throws Exception
	{
Utils.println("Not yet supported !");

	}
};
