package COM.nornevel.sniffjdijdb;

/*
 * This is our Syntaxexception
 */
class SyntaxException extends Exception {

    SyntaxException() {
        super();
    }
    /**
     * The message is printed as the usage hint after "Syntax error, try:".
     */
    SyntaxException(String s) {
        super(s);
    }
}
