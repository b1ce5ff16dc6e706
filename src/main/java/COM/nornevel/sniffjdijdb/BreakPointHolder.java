/*
 * Keeps the debugger's breakpoints in two lists: bpList for those rebuilt from the VM's breakpoint
 * requests, fInactiveBP for those waiting for their class. Inactive entries get a class-prepare
 * request; ActivateBP, given a prepared type, moves matching entries into bpList, and
 * updateBreakPoints then re-syncs bpList with the event request manager. DeactivateBPs,
 * EnableInactiveBPs, reloadBreakPoints and ResetBPList move, re-arm, re-create or delete the whole
 * set, and nextNum numbers each Breakpoint created here.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.Location;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

class BreakPointHolder {
    /**
     * Active breakpoints; replaced wholesale by updateBreakPoints, so after each rebuild entries
     * match the VM's breakpoint requests.
     */
    private  Vector<Breakpoint> bpList  = new Vector<Breakpoint>();
    /**
     * Next breakpoint number; incremented for each Breakpoint created here and never reset in this
     * class.
     */
    private  int nextNum = 0;
    /**
     * Breakpoints waiting for a class; looked up through Breakpoint.CompareWith.
     */
    private Vector<Breakpoint> fInactiveBP = new Vector<Breakpoint>();


    /**
     * Moves inactive breakpoints matching rt by full or simple class name, or given by file only
     * and matching rt's source file, into bpList. Array types are skipped.
     */
    void ActivateBP(ReferenceType rt){
		if( rt instanceof ArrayType ) {
		    return;
		}
		String inFile,className,shortName;
		className = rt.name();
		shortName = "";
		// For 'pkg.Cls' shortName is 'Cls', so a breakpoint given as plain 'Cls' also matches.
		int pos = className.lastIndexOf('.');
		if (pos > 0) {
		    shortName = className.substring(pos+1);
		}
		try {
			inFile = rt.sourceName();
		} catch (AbsentInformationException e) {
		    // Without debug source information inFile is empty for the file test.
		    inFile = "";
		}

		for (Iterator<Breakpoint> iter = fInactiveBP.iterator(); iter.hasNext();){
		    Breakpoint bp = iter.next();
		    String bpClsName = bp.ClassName();
		    if (className.equals(bpClsName)) {
				// Removed through the iterator so the loop can continue; an entry whose Init
				// returns false is not re-added to either list.
				iter.remove();

				if (bp.Init(rt)) {
				    bpList.add(bp);
				}
		    } else if (shortName.equals(bpClsName) ||
			       ((bpClsName == null || bpClsName.equals("")) && inFile.equals(bp.FileName()))) {
				iter.remove();
				if(bp.Init(rt)) {
				    bpList.add(bp);
				}
		    }
		}
		// Syncs bpList with the VM's requests; any failure is swallowed so activation still
		// completes.
		try {
		    updateBreakPoints();
		} catch (Exception e) {
		    // Exceptions should be handled here
		    // This is tricky ...
		}
    }

    /**
     * Add the given breakpoint to the inactive list.
     *
     */
    private void AddInactiveBP(Breakpoint bp) {
		// Each entry gets a class-prepare request so ActivateBP can run when the class loads. No
		// request is made without a VM.
		if (bp != null) {
		    fInactiveBP.add(bp);
		    if(Global.fgEReqManager != null){
				RequestClassPrepare(bp);
		    }
		}
    }

    /**
     * Asks the VM to report the preparation of the breakpoint's class, or, for a breakpoint given
     * by file only, of the classes of that source file.
     */
    private void RequestClassPrepare(Breakpoint bp) {
		String className = bp.ClassName();
		ClassPrepareRequest request = Global.fgEReqManager.createClassPrepareRequest();
		// Named breakpoints use a class filter; file-only ones filter on source name, e.g.
		// 'Foo.java'.
		if (className != null && !className.equals("")) {
		    request.addClassFilter(className);
		} else {
		    request.addSourceNameFilter(bp.FileName());
		}
		// SUSPEND_EVENT_THREAD halts only the thread loading the class while the event is handled.
		request.setSuspendPolicy(EventRequest.SUSPEND_EVENT_THREAD);
		request.enable();
    }

    /**
     * Create a new inactive breakpoint.
     */
    Breakpoint AddInactiveBP(String cls, String inFile, String methodName, String methodSig, int lineNumber) {
		// Returns an existing matching entry, so repeating a stop makes neither a duplicate nor
		// another class-prepare request.
		Breakpoint bp = GetInactiveBP(cls, inFile, methodName, methodSig, lineNumber);
		if (bp != null) {
		    return bp;
		} else {
		    bp = new Breakpoint(nextNum, cls, inFile, methodName, methodSig, lineNumber);
		    nextNum++;
		    AddInactiveBP(bp);
		}
		return bp;
    }

    /**
     * Checks active breakpoints only; inactive ones have no location to compare.
     */
    boolean BPExistsAt(Location loc) {
		for (Iterator<Breakpoint> iter = bpList.iterator(); iter.hasNext();) {
		    Breakpoint bp = iter.next();
		    if (loc.equals(bp.Location())) {
				return true;
		    }
		}
		return false;
    }

    /**
     * Moves every active breakpoint to the inactive list after Deactivate; each gets a
     * class-prepare request when a request manager exists.
     */
    void DeactivateBPs() {
		for (Iterator<Breakpoint> iter = bpList.iterator(); iter.hasNext();) {
		    Breakpoint bp = iter.next();
		    iter.remove();
		    bp.Deactivate();
		    AddInactiveBP(bp);
		}
    }

    void EnableInactiveBPs() {
		// Iterates over a copy because ActivateBP removes entries from fInactiveBP during the
		// loop.
		for (Iterator<Breakpoint> iter = (new Vector<Breakpoint>(fInactiveBP)).iterator(); iter.hasNext();) {
		    Breakpoint bp = iter.next();
			String className = bp.ClassName();
		    if (className != null && !className.equals("")) {
				// A class already found is activated at once, which also activates other entries
				// matching it; otherwise a class-prepare request is made.
				ClassObjectReference ct = Utils.findClass(className, false);
				if (ct != null) {
				    ActivateBP(ct.reflectedType());
				} else {
				    RequestClassPrepare(bp);
				}
		    } else {
				RequestClassPrepare(bp);
		    }
		}
    }

    /**
     * Linear search returning the first CompareWith match, or null.
     */
    Breakpoint GetInactiveBP(String cls, String inFile, String methodName, String methodSig, int lineNumber) {
		for (Iterator<Breakpoint> iter = fInactiveBP.iterator(); iter.hasNext();) {
		    Breakpoint bp = iter.next();
		    if (bp.CompareWith(cls, inFile, methodName, methodSig, lineNumber)) {
				return bp;
		    }
		}
		return null;
    }

    /**
     * With bAdd2Inactive, copies each breakpoint into the inactive list through AddInactiveBP,
     * which returns an existing match instead of adding; otherwise prints both lists.
     */
    void  PrintBPList(boolean bAdd2Inactive) {
		for (Iterator<Breakpoint> iter = bpList.iterator(); iter.hasNext();) {
		    Breakpoint breakpoint = iter.next();
		    if (bAdd2Inactive) {
				AddInactiveBP(breakpoint.ClassName(), breakpoint.FileName(),breakpoint.MethodName(),
			      breakpoint.MethodSignature(), breakpoint.LineNumber());
		    } else {
				Utils.println(breakpoint.Description());
		    }
		}
		Breakpoint bp;
		boolean bHeaderPrinted = false;
		for (Iterator<Breakpoint> iter = fInactiveBP.iterator(); iter.hasNext();) {
		    // The header is printed once, only when printing and only if inactive entries exist.
		    if (!bHeaderPrinted) {
			bHeaderPrinted = true;
			if (!bAdd2Inactive) {
			    Utils.println("Inactive Breakpoints:");
			}
		    }
		    bp = iter.next();
		    if (bAdd2Inactive) {
			AddInactiveBP(bp.ClassName(),bp.FileName(),bp.MethodName(),bp.MethodSignature(),bp.LineNumber());
		    } else {
				Utils.println(bp.Description());
		    }
		}
    }

    /**
     * Remove the given breakpoint from the inactive list.
     */
    Breakpoint RemoveInactiveBP(String cls, String inFile, String methodName, String methodSig, int lineNumber) {
		// Removes and prints only the first match; null means nothing matched, which BreakOrClear
		// treats as nothing to clear.
		for (Iterator<Breakpoint> iter = fInactiveBP.iterator(); iter.hasNext();) {
		    Breakpoint bp = iter.next();
		    if (bp.CompareWith(cls,inFile,methodName,methodSig,lineNumber)) {
				iter.remove();
				Utils.println("\nDeleted breakpoint "+bp.Description(false));
				return bp;
		    }
		}
		return null;
    }

    /**
     * Reports each breakpoint, then deletes them all: their requests in the VM and both lists.
     */
    void ResetBPList() {
		Utils.println("");
		for (Iterator<Breakpoint> iter = bpList.iterator(); iter.hasNext();) {
		    Breakpoint bp = iter.next();
		    Utils.println("Deleted breakpoint "+bp.Description(false));
		}
		for (Iterator<Breakpoint> iter = fInactiveBP.iterator(); iter.hasNext();) {
		    Breakpoint bp = iter.next();
		    Utils.println("Deleted breakpoint "+bp.Description(false));
		}
		// Without a request manager only the local lists are emptied.
		if (Global.fgEReqManager != null) {
		    Global.fgEReqManager.deleteAllBreakpoints();
		}
		bpList.removeAllElements();
		fInactiveBP.removeAllElements();
    }

    /**
     * Writes active breakpoints first, then inactive ones, each through Breakpoint.SaveDump.
     */
    public void SaveDump(PrintStream dumpFile) {
		for (Iterator<Breakpoint> iter = bpList.iterator(); iter.hasNext();) {
		    iter.next().SaveDump(dumpFile);
		}
		for (Iterator<Breakpoint> iter = fInactiveBP.iterator(); iter.hasNext();) {
		    iter.next().SaveDump(dumpFile);
		}
    }

    /**
     * Calls equals on each active entry's Location(), so every active entry is expected to have
     * one.
     */
    Breakpoint getBreakpoint(Location loc) {
		for (Iterator<Breakpoint> iter = bpList.iterator(); iter.hasNext();) {
		    Breakpoint bp = iter.next();
		    if (bp.Location().equals(loc)) {
			return bp;
		    }
		}
		return null;
    }

    /**
     * Compares requests by identity; the position lets updateBreakPoints take the entry out of
     * bpList.
     */
    private int indexOfBP(BreakpointRequest breakpointRequest) {
		for (ListIterator<Breakpoint> iter = bpList.listIterator(); iter.hasNext();) {
		    int index = iter.nextIndex();
		    if (iter.next().BreakpointRequest() == breakpointRequest) {
				return index;
		    }
		}
		return -1; // Not found.
    }

    /**
     * Deletes every breakpoint request in the VM, then replays each active breakpoint through a
     * Break command; one failing with a RuntimeException is skipped.
     */
    void reloadBreakPoints() throws Exception{
		Global.fgEReqManager.deleteAllBreakpoints();
		for (Iterator<Breakpoint> iter = bpList.iterator(); iter.hasNext();){
		    Breakpoint bp = iter.next();
		    Command cmd = new Break(bp);
		    try {
			    cmd.doIt();
		    } catch ( RuntimeException e ) {
			    // breakpoint could not be set
		    }

		}

    }

    /**
     * Rebuilds the breakpoint list from the VM's breakpoint requests.
     * Requests without a known Breakpoint get a new one; breakpoints
     * that no longer have a request are reported as deleted and dropped.
     */
    void updateBreakPoints() throws Exception{

		Vector<Breakpoint> newBPList = new Vector<Breakpoint>();
		// Without a request manager this counts as no requests, so every held breakpoint is
		// reported deleted.
		List<BreakpointRequest> rawBPList =
		    (Global.fgEReqManager == null)? new Vector<BreakpointRequest>():
			Global.fgEReqManager.breakpointRequests();
		if (rawBPList.size() > 0){
		    // In request order, a request already held moves its Breakpoint over; an unknown one
		    // gets a new numbered Breakpoint.
		    for (Iterator<BreakpointRequest> iter = rawBPList.iterator(); iter.hasNext();){
				BreakpointRequest req = iter.next();
				int pos = indexOfBP(req);
				if (pos ==- 1) {
				    newBPList.addElement(new Breakpoint(nextNum,req));
				    nextNum++;
				} else {
				    newBPList.add(bpList.remove(pos));
				}
		    }
		    // What is left in bpList had no request and is reported as deleted.
		    for (Iterator<Breakpoint> iter = bpList.iterator(); iter.hasNext();){
			    Utils.println("\nDeleted breakpoint "+iter.next().Description(false));
		    }
		} else if (bpList.size() > 0){
		    for (Iterator<Breakpoint> iter = bpList.iterator(); iter.hasNext();){
			    Utils.println("\nDeleted breakpoint "+iter.next().Description(false));
		    }
		}
		bpList = newBPList;
    }
}
