package COM.nornevel.sniffjdb;

import java.util.Enumeration;
import java.util.Vector;

import sun.tools.debug.RemoteClass;

/*
 * Registers all breakpoints for Clear, Break.command
 */

class BreakPointHolder {
    private Vector bpList = new Vector();
    /**
     * Numbers only grow and are never reused after a delete.
     */
    private int    nextNum = 0;
    private String nextMethodName;
    
BreakPointHolder() {
}
/**
 * nextMethodName is used by the first new entry found and then cleared, so only one breakpoint
 * gets it.
 */
void updateBreakPoints(String methodName) throws Exception {
	// the methodName will be set because it is needed for
	// building one breakPoint element. (only for one new breakPoint 
	// at a time. Very bad.)

	nextMethodName = methodName;
	updateBreakPoints();
	nextMethodName = null;
}
/*
 * fills bpList with breakpoint objects.
 */
void updateBreakPoints() throws Exception {
	// Entries still reported keep their number and move to newList; whatever stays in bpList was
	// deleted.
	Vector  newList = new Vector();
	String  breakPoints[] = Global.debugged.listBreakpoints();

	if( breakPoints.length > 0 ) {
	    for(int j=0; j < breakPoints.length; j++) {
		String  str;
		String  className;
		int     lineNumber;

		// split str in className and LineNumber
		int i = Utils.rindex(breakPoints[j], ':');
		className  = breakPoints[j].substring(0, i);
		str        = breakPoints[j].substring(i+1);
		lineNumber = 0;
		try {
		    lineNumber = Integer.valueOf(str).intValue();
		} catch (NumberFormatException e) {}

		int k = indexOfBP(className, lineNumber); // check if breakpoint is new
		if( k == -1 ) {
		    // create new entry
		    newList.addElement(new BreakPoint(nextNum, lineNumber, className, nextMethodName));
		    nextMethodName = null;
		    nextNum++;
		} else {
		    // move entry from old to new list
		    newList.addElement(bpList.elementAt(k));
		    // Removing it here leaves only deleted entries in bpList.
		    bpList.removeElementAt(k);
		}
	    }
	    // print ids of deleted breakpoint
	    for(int l = bpList.size(); l > 0; l--) {
		BreakPoint bp = (BreakPoint)bpList.elementAt(l-1);
		Utils.println("Deleted breakpoint " + bp.number);
	    }
	} else {
	    // print ids of deleted breakpoint
	    if( bpList.size() > 0 ) {
		for(int l = bpList.size(); l > 0; l--) {
		    BreakPoint bp =(BreakPoint)bpList.elementAt(l-1);
		    Utils.println("Deleted breakpoint " + bp.number);
		}
	    }
	}			    
	bpList = newList;
}
void printBPList() {
	for(int i = 0; i < bpList.size(); ++i)
		((BreakPoint)bpList.elementAt(i)).printForGdb();
}
/*
 * Returns a index in BreakPoint bpList, based on
 * class name and linenumber. return -1 if breakpoint doesn't exist
 */
int indexOfBP(String className, int lineNumber) {
    for(int i = bpList.size(); i > 0; i--) {
	BreakPoint bp = (BreakPoint)bpList.elementAt(i-1);
	if( bp.className.equals(className) && bp.lineNumber == lineNumber )
	    return i-1;
    }
    return -1;
}
/**
 * Sets all registered breakpoints again by class name and line number, then updates the list
 * once, so that each keeps its number.
 * Used by the command "stop again" and after a restart.
 */
void reloadBreakPoints() throws Exception {
	Enumeration e = bpList.elements();
	while( e.hasMoreElements() ) {
	    BreakPoint bp = (BreakPoint)e.nextElement();
	    // Runtime exceptions from one breakpoint are swallowed so the rest are still set.
	    try {
	    	RemoteClass rc = Utils.findClass(bp.className);
	    	if( rc != null )
	    	    rc.setBreakpointLine(bp.lineNumber);
	    } catch( RuntimeException ex ) {}
	}
	updateBreakPoints();
}
}
