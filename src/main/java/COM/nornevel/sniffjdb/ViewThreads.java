/*
 * Opens a new threads window, then blocks the caller for five seconds.
 */
package COM.nornevel.sniffjdb;

class ViewThreads extends Command
{
	void doIt()
		throws Exception
	{ 
		new ThreadsView(); 
		Thread.sleep( 5000);
	}	
}
