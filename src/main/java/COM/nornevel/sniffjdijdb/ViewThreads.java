/*
 * Opens a threads window, failing early when no target VM is loaded.
 */
package COM.nornevel.sniffjdijdb;

class ViewThreads extends Command {

    void doIt() throws Exception {
	if (Global.fgVm == null){
	    throw new NullPointerException("VM not loaded !");
	}
	new ThreadsView();
    }

}
