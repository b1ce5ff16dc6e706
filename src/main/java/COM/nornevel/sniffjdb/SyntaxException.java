package COM.nornevel.sniffjdb;

/**
 * Exception thrown by getting commands via the Lexer class.
 */
class SyntaxException extends Exception
    {
    /**
     * The message holds the usage text printed after a syntax error report.
     */
    SyntaxException ()
        {
        super();
        }

    SyntaxException (String s)
        {
        super (s);
        }
    }
