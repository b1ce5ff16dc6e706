package COM.nornevel.sniffjdb;

/**
 * Sets a breakpoint at a certain code line or at the beginning of a method.
 * The location of the break can either be given by a class method call or by a filename
 * and source line number (stop at <class>:<line number>)
 *
 * Examples:
 * break String.valueOf
 * break MyClass:17
 * break test.java:5
 *
 * This command collaborate with Clear
 */
class Break extends BreakOrClear {
/**
 * Reads its target from the lexer; the other two constructors take the target directly and skip
 * parsing.
 */
Break() throws SyntaxException, Exception {
	super(true);
}
Break(String className, String methodName) throws SyntaxException, Exception {
	super(true, className, methodName);
}
Break(String className, int line) throws SyntaxException, Exception {
	super(true, className, line);
}
}
