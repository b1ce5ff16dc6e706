package COM.nornevel.sniffjdb;

import sun.tools.debug.RemoteClass;

/*
 * Used by BreakPointHolder.
 * Contains .number //number of breakpoint
 *	     .lineNumber //line number
 *	     .fileName //file where breakpoint was set
 *	     .className //class of the breakpoint
 *	     .methodName //method of the breakpoint or null
 */

class BreakPoint {
    int     number;
    int     lineNumber;
    String  fileName;
    String  className;
    String  methodName;
/**
 * Looks up the class to record its source file; an unknown class throws before the announcement is
 * printed.
 */
BreakPoint(int number, int lineNumber, String className, String methodName) throws RunTimeException, Exception {
	this.number = number;
	this.lineNumber = lineNumber;
	this.className = className;
	this.methodName = methodName;

	RemoteClass rc = Utils.findClass(this.className);
	if( rc == null )
	    throw new RunTimeException("invalid class name: " + this.className);
	this.fileName = rc.getSourceFileName();

	Utils.println("Breakpoint " + this.number + " at x: file " + this.fileName + ", line " + this.lineNumber + ".");
}
    void printForGdb() {
	// A null methodName marks a breakpoint set by line.
	if (methodName == null) {
	    Utils.println(number + " breakpoint in " + className
			   + " at " + fileName + ":" + lineNumber);
	} else {
	    Utils.println(number + " breakpoint in " + className + "." + methodName
			   + " at " + fileName + ":" + lineNumber);
	}
    }
}
