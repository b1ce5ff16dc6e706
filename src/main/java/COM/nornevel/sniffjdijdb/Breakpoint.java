package COM.nornevel.sniffjdijdb;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.EventRequest;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

/**
	<P>Class Breakpoint stores breakpoint-information.</P>
*/
class Breakpoint {
	
	// breakpoint number
	private int fNumber;
	
	// "real" location
	private Location fLocation;
	
	// BreakpointRequest object if this breakpoint was set
	private BreakpointRequest fBP;
	
	
	// -------- additional information: -------
	
	// other settings for this breakpoint:
	private int fLineNumber;
	private String fMethodName;
	private String fMethodSignature;
	private String fClassName;
	private String fFileName;
	
	
	// -------- public methods: -------
	
	/**
		Sets breakpoint from existing Breakpoint-Request.
	*/
	Breakpoint(int number, BreakpointRequest breakpointReq) throws Exception {
		// The order matters: fLocation must be set before FileName() is called below, because
		// FileName() reads the source name from it.
		fNumber = number;
		fBP = breakpointReq;
		fLocation = fBP.location();
		int line = fLocation.lineNumber();
		Utils.println("\nBreakpoint "+fNumber+" at x: file "+FileName()+", line "+line+".");

		// -- save extra information: --
		fLineNumber = 0;
		fMethodName = "";
		fMethodSignature = "";
		fClassName = "";
	}
	
	/**
		Sets inactive breakpoint.
	*/
	Breakpoint(int number, String className, String fileName, String methodName, String methodSignature, int lineNumber) {
		fNumber = number;
		fBP = null;
		fLocation = null;
		
		// make file- and className
		String usedFileName = fileName;
		// The file name is derived for the message only, e.g. class "a.b.Foo" gives "Foo.java".
		// The stored fFileName stays as passed.
		if ((usedFileName == null || usedFileName.equals("")) && className != null) {
			int lastDotPos = className.lastIndexOf('.');
			if (lastDotPos < 0) {
				usedFileName = className+".java";
			} else {
				usedFileName = className.substring(lastDotPos+1)+".java";
			}
		}
		String usedClassName = className;
		if (fileName==null || fileName.equals("")) {
			if (className==null || className.equals("")) {
				usedFileName = "(unknown file)";
				usedClassName = "(unknown class)";
			} else {
				// class not loaded
				Utils.print("Class "+className+" not loaded, so breakpoint may be not shown in editor.");
			}
		} else {
			if (className==null || className.equals("")) {
				// The class name is derived from the file name for the message only, e.g.
				// "Foo.java" gives "Foo".
				int lastDotPos = fileName.lastIndexOf('.');
				if (lastDotPos < 0) usedClassName = fileName;
				else usedClassName = fileName.substring(0,lastDotPos);
			}
		}
		// A negative line number means a method breakpoint, which needs methodName.
		if (lineNumber < 0) {
			if (methodName==null || methodName.equals("")) {
				Utils.println("\nCan't set breakpoint: Method nor line number specified");
			} else {
				if (methodSignature == null || methodSignature.equals("")) {
					Utils.println("\nBreakpoint "+fNumber+" in class "+usedClassName+"."+methodName+".");
				} else {
					Utils.println("\nBreakpoint "+fNumber+" in class "+usedClassName+"."+methodName+" "+methodSignature+".");
				}
			}
		} else {
			Utils.println("\nBreakpoint "+fNumber+" at "+usedClassName+": file "+usedFileName+", line "+lineNumber+".");
		}
		
		// -- save extra information: --
		fMethodName = methodName;
		fMethodSignature = methodSignature;
		fClassName = className;
		fLineNumber = lineNumber;
		fFileName = fileName;
	}
	
	/**
		Returns only set Breakpoints.
	*/
	BreakpointRequest BreakpointRequest() {
		return fBP;
	}
	
	/**
		Returns ClassName this breakpoint is set in.<BR>
		For not set breakpoints the last stored class name is returned.
	*/
	String ClassName() {
		if (fLocation != null) return fLocation.declaringType().name();
		else return fClassName;
	}
	
	/**
		Returns whether breakpoint matches that description.<BR>
		allows setting methodName, methodSig and lineNumber to null/-1
	*/
	boolean CompareWith(String className, String fileName, String methodName, String methodSignature, int lineNumber){
		// A null-safe equality check, so two null names also count as a match.
		boolean fnmatch = (fFileName == fileName) || ((fFileName!=null) && fFileName.equals(fileName));
		boolean bnmatch = false;
		// True only when neither side has a line number (-1).
		if ((fLineNumber==-1) && (lineNumber==-1)) bnmatch=true;
		// -1 never counts as a line match, even when both sides are -1.
		boolean lnmatch = (fLineNumber == lineNumber) && (lineNumber!=-1);
		// class name may be null/"" because (at this time) TD class isn't loaded yet
		// check also fileName
		boolean cnmatch = ((fClassName==className) || ((fClassName !=null) && fClassName.equals(className)));
		boolean mnmatch = false;
		// Method names must be non-null on both sides. Signatures match when both are null or when
		// they are equal.
		if ((fMethodName != null) && (methodName != null) && fMethodName.equals(methodName) && (fMethodSignature==methodSignature || (fMethodSignature!=null && methodSignature!=null && fMethodSignature.equals(methodSignature))) ) mnmatch=true;
		
		// A match is file plus line, or class plus either line or method without line.
		if ((fnmatch && lnmatch) || (cnmatch && ((mnmatch && bnmatch) || lnmatch))) {
			return true;
		}
		// TD class wasn't loaded ?
		if ((fFileName != null) && !fFileName.equals("") && (className!=null) && !className.equals("")) {
			// className must end with fFileName without its ".java"
			boolean filecomp = fFileName.endsWith(".java") && className.endsWith(fFileName.substring(0, fFileName.length()-5) );
			// For example, className "a.b.Foo" and fFileName "Foo.java" match here; a file name
			// without ".java" matches no class.
			return filecomp && lnmatch;
		}
		// This is the reverse case: a stored class name is checked against a given file name,
		// again stripping ".java".
		if ((fileName != null) && fileName.endsWith(".java") && (fClassName!=null) && !fClassName.equals("")) {
			String subname = fileName.substring(0,fileName.length()-5);
			boolean classcomp = fClassName.endsWith(subname);
			return classcomp && lnmatch;
		}
		return false;
	}
	
	/**
		Disables Breakpoint and stores its last settings
		for printing to gdb or saving.
	*/
	void Deactivate() {
		// Calling this on an inactive breakpoint only warns, so calling it twice does no harm.
		if (fLocation==null || fBP==null) {
			Utils.println("Breakpoint already deactivated!");
			return;
		}
		// store detailled breakpoint description for gdb and saving breakpoints
		fMethodName = MethodName();
		fMethodSignature = MethodSignature();
		fClassName = ClassName();
		fLineNumber = LineNumber();
		fFileName = FileName();
		
		// This must come after the copies above: while fLocation is set, the getters read the live
		// location instead of the stored fields.
		fBP = null;
		fLocation = null;
	}
	
	/**
		Returns the breakpoint-description to print for breaks.
	*/
	String Description() {
		return Description(true);
	}
	
	/**
		Returns the breakpoint-description for breaks or breaks+catches.
	*/
	String Description(boolean forBreaks) {
		String fln;	// filename
		String cln;	// classname
		String mn;	// methodname
		String ms;	// methodsignature
		String ln=""; ;	// linenumber
		
		cln = ClassName();
		// With true, an empty stored file name is replaced by one derived from the class name.
		fln = FileName(true);	// TD file not loaded yet
		mn = MethodName();
		int n = LineNumber();
		String when;
		if (forBreaks) when=" breakpoint";
		else when=",";
		// An unknown line number (negative) is shown as ":???".
		if (n>=0) ln=":"+Integer.toString(n);
		else ln=":???";
		if (mn==null) {
			if (cln==null) return fNumber+when+" at "+fln+ln;
			else return fNumber+when+" in "+cln+" at "+fln+ln;
		} else {
			ms = MethodSignature();
			if (ms==null) ms="";
			return fNumber+when+" in "+cln+"."+mn+ms+" at "+fln+ln;
		}
	}
	
	/**
		Returns the name of the source-file.
	*/
	String FileName() {
		return FileName(false);
	}
	
	/**
		Returns the name of the source-file.<BR>
		If forTDClass is true, then it tries to determine
		the name the TD class must be saved in.
	*/
	String FileName(boolean forTDClass) {
		// An active breakpoint takes the file name from the JDI location, and uses "(unknown
		// file)" when the class has no source information.
		if (fLocation != null) {
			try {
				return fLocation.sourceName();
			}
			catch(AbsentInformationException e) {
				return "(unknown file)";
			}
		}
		else {
			// While inactive, a null or "" fFileName triggers the derivation, e.g. "a.b.Foo" gives
			// "Foo.java".
			if (forTDClass && (fFileName == null || fFileName.equals(""))) {
				// return filename calculated from the class name
				String s = ClassName();
				if (s == null || s.equals("")) return fFileName;
				int lastDotPos = s.lastIndexOf('.');
				if (lastDotPos >= 0) {
					s = s.substring(lastDotPos+1);
				}
				return s+".java";
			}
			return fFileName;
		}
	}
	
	/**
		Check target VM for the breakpoint location.
		Returns false and warning-message if it can't be set.
		Can only be called when breakpoint is inactive.
	*/
	boolean Init(ReferenceType refType) {
		List locations = null;
		try {
			// With no method name and a negative line, locations stays null and the breakpoint is
			// reported as not settable.
			if ((fMethodName==null) || (fMethodName.equals("")) ) {
				// Location by line number
				if (fLineNumber >= 0) {
					locations = refType.locationsOfLine(fLineNumber);
				}
			} else {
				// location by method name+line
				List methods;
				// Without a signature, only the first overload in the returned list is used.
				if ((fMethodSignature != null) && (!fMethodSignature.equals("")) ) {
					methods = refType.methodsByName(fMethodName, fMethodSignature);
				} else {
					// If no signatur specified, set BP for first occurence of method
					methods = refType.methodsByName(fMethodName);
				}
				Iterator methodIt = methods.iterator();
				if (methodIt.hasNext()) {
					Method method = (Method) methodIt.next();
					if (fLineNumber < 0) {
						locations = method.allLineLocations();	// set breakpoint on first line of method
					} else {
						locations = method.locationsOfLine(fLineNumber);
					}
				}
			}
		}
		catch(AbsentInformationException e) { }
		if (locations == null) {
			Utils.println("Can't set breakpoint at "+refType.name()+":"+fLineNumber);
			return false;
		}
		// only the first matching location is used
		Iterator iter = locations.iterator();
		// A line with no executable code gives an empty list, which also fails.
		if (iter.hasNext()) {
			// create location
			fLocation = (Location)iter.next();
		} else {
			Utils.println("Can't set breakpoint at "+refType.name()+":"+fLineNumber);
			return false;
		}
		boolean printMessage = true;
		// These comparisons need fLocation, which is assigned just above. They are equal when an
		// active breakpoint is recreated from its stored description.
		if (fClassName!=null && fMethodName!=null && fMethodSignature!=null && fFileName!=null) {
			if (ClassName().equals(fClassName) && MethodName().equals(fMethodName) && MethodSignature().equals(fMethodSignature) && FileName().equals(fFileName) ) {
				// don't print message if recreating breakpoint
				printMessage = false;
			}
		}
		// This needs a connected VM in Global.fgEReqManager. A hit suspends every thread in the
		// target.
		fBP = Global.fgEReqManager.createBreakpointRequest(fLocation);
		fBP.setSuspendPolicy(EventRequest.SUSPEND_ALL);
		fBP.enable();
		if (printMessage) {
			Utils.println("\nBreakpoint "+Number()+" at "+ClassName()+"."+MethodName()+MethodSignature()+": file "+FileName()+", line "+LineNumber()+".");
		}
		return true;
	}
	
	/**
		Returns last line number.<BR>
		returns -1 if breakpoint set without line number.<BR>
	*/
	int LineNumber() {
		// JDI returns -1 here when the location has no line information.
		if (fLocation != null) {
			return fLocation.lineNumber();
		} else {
			return fLineNumber;
		}
	}
	
	/**
		Returns saved JDI-Location for this breakpoint.<BR>
		Can be null for not set breakpoints.
	*/
	Location Location() {
		return fLocation;
	}
	
	/**
		Returns current methodname or last methodname
		if breakpoint is inactive.
	*/
	String MethodName() {
		if (fLocation != null) {
			TypeComponent tc = fLocation.method();
			if (tc==null) return null;
			return tc.name();
		} else return fMethodName;
	}
	
	/**
		Returns current method signature or last method
		signature if breakpoint is inactive.
	*/
	String MethodSignature() {
		if (fLocation != null) {
			TypeComponent tc = fLocation.method();
			if (tc==null) return null;
			return tc.signature();
		} else return fMethodSignature;
	}
	
	/**
		Returns breakpoint-number.
	*/
	int Number() {
		return fNumber;
	}
	
	/**
		Saves breakpoint to given PrintStream for bkps file.
	*/
	public void SaveDump(PrintStream ps) {
		/* EBNF of breakpoints-file:
		break0: "break at " classname ":" linenumber ["in file " filename] "\n"
		break1: "break in " classname "." methodname methodsignature "\n"
		break2: "break " filename " " linenumber "\n"
		linenumber ::= integer
		methodname ::= unquoted_string
		methodsignature ::= unquoted_string
		filename ::= <unquoted filename>
		*/
		String fn = FileName();
		String classn = ClassName();
		int lineNumber = LineNumber();
		// A negative line is saved in the "break in" form from the grammar above. Entries with no
		// class or method are skipped without notice.
		if (lineNumber < 0) {
			String methodname = MethodName();
			if (methodname==null || methodname.equals("") || classn==null || classn.equals("")) {
				// breakpoint without class or method
			} else {
				// non-line-number breakpoint
				String methodsig = MethodSignature();
				if (methodsig==null || methodsig.equals("")) {
					ps.println("break in "+classn+"."+methodname);
				} else {
					ps.println("break in "+classn+"."+methodname+methodsig);
				}
			}
		} else {
			// line number breakpoint
			if (fn == null || fn.equals("")) {
				// A line breakpoint with neither class nor file is not written.
				if (classn==null || classn.equals("")) {
					// breakpoint without class or filename: can't save
				} else {
					// class breakpoint
					ps.println("break at "+classn+":"+lineNumber);
				}
			} else {
				if (classn==null || classn.equals("")) {
					// filename breakpoint
					ps.println("break "+fn+" "+lineNumber);
				} else {
					// unusual breakpoint (class != filename)
					ps.println("break at "+classn+":"+lineNumber+" in file "+fn);
				}
			}
		}
	}
	
	/**
		Returns the BreakpointSpec String for this Breakpoint.
	*/
	String SetBPDescription() {
		String fln;	// filename
		String cln;	// classname
		String mn;	// methodname
		String ms;	// methodsignature
		
		cln = ClassName();
		fln = FileName(true);
		mn = MethodName();
		int n = LineNumber();
		if (mn==null) {
			// The text matches the messages printed by the constructors and by Init.
			if (cln==null) return "Breakpoint "+fNumber+" at x: file "+fln+", line "+n;
			else return "Breakpoint "+fNumber+" at "+cln+": file "+fln+", line "+n;
		} else {
			ms = MethodSignature();
			if (ms==null) ms="";
			return "Breakpoint "+fNumber+" at "+cln+"."+mn+ms+": file "+fln+", line "+n;
		}
	}
	
	// -------- output methods: -------
	
	void printForGdb() {
		Utils.println("\n"+SetBPDescription());
	}
	
	public String toString() {
		return Description();
	}
}
