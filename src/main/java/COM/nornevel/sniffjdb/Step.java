package COM.nornevel.sniffjdb;

/**
 * Implements the user interface command "step".
 */
class Step extends Command
    {
    private boolean out = false;

   /**
	* Reads in the optional keyword "out".
	* @exception Exception illegal command.
	*/
    Step () throws Exception
        {
        // The only accepted argument is "out"; any other token is a syntax error.
        if (Global.lexer.getNextToken () != null)                   // found command out
            {
            if (Global.lexer.curString.equals ("out"))
                out = true;
            else
                throw new SyntaxException ("step out");
            }
        }

   /**
	* Main method to perform the command.
	* @exception Exception illegal command.
	*/
    void doIt () throws Exception
        {
        if (Global.actThread == null)
            {
            Utils.println ("Nothing suspended.");
             return;
            }
    
        if (out)
            {
            // Stepping out only records the method to leave; no thread is resumed here, and the
            // prompt stays hidden while it is set.
            Global.stepOutMethod = Global.actThread.getCurrentFrame().getMethodName ();
            Utils.printPosition ();
            }
        else
            {
            try
                {
                // An IllegalAccessError from step means that the thread is not at a breakpoint.
                Global.actThread.step (true);
                }
                catch (java.lang.IllegalAccessError iae)
                    {
                    Utils.println ("Current thread is not at breakpoint.");
                    }
            }
        }
    }
