package COM.nornevel.sniffjdb;

/**
 * removes breakpoints on the classes.
 *
 * Examples:
 * clear MyClass.MyMethod
 * clear MyClass:17
 * clear test.java:5
 *
 * This command collaborate with Break
 */

class Clear extends BreakOrClear {
/**
 * Same grammar as Break; undoing a clear sets the breakpoint again.
 */
Clear() throws SyntaxException, Exception {
	super(false);
}
Clear(String className, String methodName) throws SyntaxException, Exception {
	super(false, className, methodName);
}
Clear(String className, int line) throws SyntaxException, Exception {
	super(false, className, line);
}
}
