/*
 * Parses a stop or clear command from Global.lexer, then carries it out against the debugged VM.
 * The parsing constructor resolves the target to a JDI Location when its class is found and
 * prepared; otherwise it adds (stop) or removes (clear) an inactive entry in
 * Global.breakPointHolder. doIt then creates or deletes the breakpoint request through
 * Global.fgEReqManager and has the holder rebuild its list, and undoIt runs the opposite command
 * on the same breakpoint. The second constructor skips parsing and is used to replay or reverse a
 * known breakpoint.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.InvalidLineNumberException;
import com.sun.jdi.Location;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.EventRequest;

import java.util.Iterator;
import java.util.List;

/**
 * Set or clear a breakpoint.
 */
class BreakOrClear extends Command {

    /**
     * Breakpoint acted on: an inactive entry made or removed while parsing, one passed in, or the
     * one found after doIt.
     */
    private Breakpoint fBreakpoint;
    /**
     * Resolved code location; null when the class is missing or not prepared, or no line or method
     * matched.
     */
    private Location fLoc;
    /**
     * fDone lets undoIt reverse only a doIt that completed; fStop is true for stop and false for
     * clear.
     */
    private boolean fDone, fStop;
    /**
     * Set by the 'again' form, which re-creates all active breakpoints instead of naming one.
     */
    private boolean fAgain = false;

    BreakOrClear(boolean stop) throws SyntaxException, Exception {
		fStop = stop;
		boolean good = false;
		String inFile = "";
		String methodName, methodSig, clsName;
		int lineNum;
		methodName = methodSig = null;
		fLoc = null;
		fBreakpoint = null;
		clsName = null;
		lineNum = -1;

		// With no token at all, good stays false and the usage SyntaxException below is thrown.
		if (Global.lexer.getNextToken() != null) {
		    if (Global.lexer.curString.equals("at")) {
				if (Global.lexer.getNextToken() != null) {
				    clsName = Global.lexer.curString;
				    if (!Utils.isLegalClassName(clsName)) {
					throw new SyntaxException("same command with legal "+
								  "java class name (illegal class name: "+
								  clsName+
								  ")");
				    }
					
				    // The line number must come next; without it good stays false and the usage
				    // error follows.
				    if (Global.lexer.getNextToken() != null &&
					Global.lexer.tokenIsInt()) {
						lineNum = Global.lexer.getCurInt();
						good = true;
						if (Global.lexer.getNextToken() != null &&
							Global.lexer.curString.equals("in")){
							if (Global.lexer.getNextToken() != null &&
								Global.lexer.curString.equals("file")){
								if (Global.lexer.getNextToken() != null){
									inFile = Global.lexer.curString;
								}
							}
						}
				    }
						
				}
		    } else if (Global.lexer.curString.equals("in")) {
				if (Global.lexer.getNextToken() != null) {
				    // Splits at the last dot: for 'pkg.Cls.run(I)V', clsName is 'pkg.Cls',
				    // methodName 'run' and methodSig '(I)V'.
				    int index = Global.lexer.curString.lastIndexOf('.');
				    // index > 0 rejects a token with no dot or a leading dot, leaving good false.
				    if (index > 0) {
						clsName    = Global.lexer.curString.substring(0,index);
						methodName = Global.lexer.curString.substring(index+1);
						index = methodName.indexOf('(');
						if (index > 0) {
						    methodSig =  methodName.substring(index);
						    methodName = methodName.substring(0,index);
						}
						if (!Utils.isLegalClassName(clsName)) {
						    throw new SyntaxException("same command with legal "+
									      "java class name (illegal class name: "+
									      clsName+
									      ")");
						}
						good = true;
				    }
				}
		    } else if (Global.lexer.curString.equals("again")) {
			// Returns before resolution; for stop doIt then only reloads breakpoints, for clear
			// fLoc and fBreakpoint stay null so doIt only lists them.
			fAgain = true;
			return;
		    } else {
				String curStr = Global.lexer.curString;
				int len = curStr.length();
				// A token ending in '.java' with at least one character before it, as in 'Foo.java
				// 12', is taken as a source file name.
				if (len > 5 && curStr.substring(len-5).equals(".java")) {
				    // Yes, it's a filename.
				    if (Global.lexer.getNextToken() != null &&
					Global.lexer.tokenIsInt()) {
					lineNum = Global.lexer.getCurInt();

					// Without a VM there are no classes to search, so the file and line are kept
					// for an inactive breakpoint.
					if (Global.fgVm == null) {
					    inFile = curStr;
					    good = true;
					} else {
					    // Scans loaded classes for one whose source name equals the token; the
					    // loop stops as soon as good is set.
					    List<ReferenceType> classes = Global.fgVm.allClasses();
					    for (Iterator<ReferenceType> iter = classes.iterator(); !good && iter.hasNext();) {
							ReferenceType rt = iter.next();
							// sourceName and locationsOfLine throw for classes without debug
							// information; such classes are skipped and the scan goes on.
							try {
							    inFile = rt.sourceName();
							    if (inFile.equals(curStr)) {
									// we found the class. Now,
									// search for the line number.
									List<Location> locs= rt.locationsOfLine(lineNum);
									// Takes the first location for the line; an empty list leaves
									// good false and the next class is tried.
									for (Iterator<Location> iter2 = locs.iterator(); iter2.hasNext();) {
									    fLoc = iter2.next();
									    good = true;
									    break;
									}
							    }
							} catch (Exception e) {
							    // Silently ignore
							}
					    }
					}
					// If no loaded class matches, a stop is kept inactive until a class of the file
					// loads; a clear needs an inactive breakpoint for this file and line.
					if (!good) {
					    inFile = curStr;
					    good = fStop || Global.breakPointHolder.GetInactiveBP(null, curStr, null,null,lineNum) != null;
					}
				    }
				} else if (Global.lexer.getNextToken() != null) {
				    // The '<class> <line>' form, e.g. 'pkg.Cls 42'; a non-integer second token
				    // leaves good false.
				    if (Global.lexer.tokenIsInt()) {
						clsName = curStr;
						if (!Utils.isLegalClassName(clsName)) {
						    throw new SyntaxException("same command with legal "+
									      "java class name (illegal class name: "+
									      clsName+
									      ")");
						}
						lineNum = Global.lexer.getCurInt();
						good = true;
						if (Global.lexer.getNextToken() != null &&
							Global.lexer.curString.equals("in")){
							if (Global.lexer.getNextToken() != null &&
								Global.lexer.curString.equals("file")){
								if (Global.lexer.getNextToken() != null){
									inFile = Global.lexer.curString;
								}
							}
						}
				    }
				} else {
				    // method?
					int index;
					// Drops a leading quote and the last character, so a quoted 'pkg.Cls.run'
					// becomes pkg.Cls.run before the split.
					if(curStr.charAt(0) == '\'') {
						curStr = curStr.substring(1,(curStr.length()-1));
					}
				    index = curStr.lastIndexOf('.');
				    if (index > 0) {
						methodName = curStr.substring(index+1);
						clsName =    curStr.substring(0,index);
						index = methodName.indexOf('(');
						if (index > 0) {
						    methodSig =  methodName.substring(index);
						    methodName = methodName.substring(0,index);
						}
						if (!Utils.isLegalClassName(clsName)) {
						    throw new SyntaxException("same command with legal "+
									      "java class name (illegal class name: "+
									      clsName+
									      ")");
						}
						good = true;
				    }
				}
		    }
		}

		// If no location was found yet, looks the class up through Utils.findClass and asks
		// Utils.findLocation for the method or line.
		if (good) {
		    if (fLoc == null) {
				ReferenceType rt = null;
				if (clsName != null && !clsName.equals("")) {
				    ClassObjectReference ct = Utils.findClass(clsName,false);
				    if (ct != null) {
						rt = ct.reflectedType();
				    }
				}
				fLoc = Utils.findLocation(rt, methodName, methodSig, lineNum, false);
				// A class that is missing or not prepared yields no location, so the target is
				// added to or removed from the inactive list; when clear matches nothing both stay
				// null and doIt falls back to listing.
				if (rt == null || !rt.isPrepared()) {
				    fLoc = null;
				    if (fStop) {
						fBreakpoint = Global.breakPointHolder.AddInactiveBP(clsName,inFile,methodName,methodSig,lineNum);
				    } else {
						fBreakpoint = Global.breakPointHolder.RemoveInactiveBP(clsName,inFile,methodName,methodSig,lineNum);
				    }
				}
		    }
		    // A second stop at a location already held as active is refused with
		    // InvalidLineNumberException.
		    if (fStop && fLoc != null && Global.breakPointHolder.BPExistsAt(fLoc)) {
				throw (new InvalidLineNumberException("Can't set breakpoint at this position twice."));
		    }
		} else if (fStop) {
		    throw new SyntaxException("stop <class id>:<line> or stop <class id>.<method>");
		} else {
		    throw new SyntaxException("clear at <class id>:<line> or clear in <class id>.<method>");
		}
    }

    /**
     * Used to replay (Break(bp)) or reverse (undoIt) a known breakpoint; fLoc stays null, so doIt
     * works from bp's own location or request.
     */
    BreakOrClear(boolean stop, Breakpoint bp) throws SyntaxException {
		fStop = stop;
		fBreakpoint = bp;
    }

    /**
     * Lists breakpoints when nothing was resolved, creates a request for stop, or deletes the
     * breakpoint's request for clear; then the holder rebuilds its active list from the VM's
     * requests.
     */
    void doIt() throws Exception {
		if (fStop && fAgain) {
		    Global.breakPointHolder.reloadBreakPoints();
		    return;
		}
		fDone = false;
		// Reached e.g. by a clear that matched no inactive entry, or by 'clear again'.
		if (fLoc == null && fBreakpoint == null) {
		    new ListBreakpoints().doIt();
		    return;
		} else if (fStop || (fBreakpoint == null && fLoc == null)) {
			EventRequest request;
			// A breakpoint with no location gets no request and stays on the holder's inactive
			// list.
			if (fBreakpoint != null) {
			    Location loc = fBreakpoint.Location();
			    if (loc != null) {
				request = Global.fgEReqManager.createBreakpointRequest(loc);
				// SUSPEND_ALL halts every thread of the VM when the breakpoint is hit.
				request.setSuspendPolicy(EventRequest.SUSPEND_ALL);
				request.enable();
			    }
			} else {
				request = Global.fgEReqManager.createBreakpointRequest(fLoc);
			    request.setSuspendPolicy(EventRequest.SUSPEND_ALL);
			    request.enable();
			}
		} else {
		    // Clearing a parsed location needs an active breakpoint there; if none, a message is
		    // printed and fDone stays false, so undo does nothing.
		    if (fBreakpoint == null) {
				fBreakpoint = Global.breakPointHolder.getBreakpoint(fLoc);
				if (fBreakpoint == null) {
				    Utils.println("No Breakpoint found at "+fLoc);
				    return;
				}
		    }
		    // Deleting the request is what removes the breakpoint: the rebuild below no longer
		    // finds it and reports the entry as deleted.
		    BreakpointRequest request = fBreakpoint.BreakpointRequest();
		    if (request != null) {
				request.disable();
				Global.fgEReqManager.deleteEventRequest(request);
		    }
		}
		// Syncs the holder with the VM so a new request gets a Breakpoint and a deleted one is
		// dropped.
		Global.breakPointHolder.updateBreakPoints();
		// After a stop at a parsed location, fetches the Breakpoint the rebuild just made, so
		// undoIt can clear it.
		if (fBreakpoint == null) {
		    fBreakpoint = Global.breakPointHolder.getBreakpoint(fLoc);
		}
		fDone = true;
    }

    void undoIt() throws Exception {
		// Runs the opposite command on the same breakpoint: clear for a stop, stop for a clear.
		if (fDone && fBreakpoint != null) {
		    new BreakOrClear(!fStop, fBreakpoint).doIt();
		}
    }
}
