package COM.nornevel.sniffjdb;

import sun.tools.debug.RemoteClass;

/**
 * Catches the specified VM exception. If exceptionName is not defined, all currently 
 * catched exceptions will be listed.
 */
class CatchException extends Command {
    protected String  exceptionName;

    /**
     * With no argument, doIt lists the catch list instead of changing it.
     */
    CatchException() {
	if( Global.lexer.getNextToken() != null )
	    exceptionName = Global.lexer.curString;
	else
	    exceptionName = null;
    }
    protected boolean     ignore = false;
    CatchException(String exceptionName) {
	this.exceptionName = exceptionName;
    }
void doIt() throws Exception {
   if( exceptionName == null ) {
	String[] eCatchList = Global.debugged.getExceptionCatchList();

	int i;
	for( i=0; i < eCatchList.length; i++)
	    Global.out.print("  " + eCatchList[i]);
	// i ends at the list length, so zero means nothing is caught.
	if( i > 0 ) 
	    Utils.println("");
	else
	    Utils.println("no exceptions caught");
    } else {
	 RemoteClass excep;
		
	 if( (excep = Utils.findClass(exceptionName)) != null )
	     changeCatchState(excep);
	 else
	    Utils.println("invalid exception name: " + exceptionName);
    }
 }
/**
 * ignore the exception again, if one was given
 */
void undoIt() throws Exception {
	// Listing changed nothing, so only a named exception is undone.
	if( exceptionName != null ) {
	    (new IgnoreException(exceptionName)).doIt();
	}
}
    void changeCatchState(RemoteClass rc) throws Exception {
	rc.catchExceptions();
    }
}
