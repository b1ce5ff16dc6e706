package COM.nornevel.sniffjdb;

/**
 * Implements the user interface command that prints the debugger version.
 */
class Show extends Command
    {
    private String spec;

    /**
     * Consumes an optional specifier token after the command word; it may be absent.
     */
    Show ()
        {
        if (Global.lexer.getNextToken () != null)                       // there is a specifier 
            spec = Global.lexer.curString;
        }

    void doIt ()
        {
        Utils.println ("Version: sniffjdb 1.12");
        }
    }
