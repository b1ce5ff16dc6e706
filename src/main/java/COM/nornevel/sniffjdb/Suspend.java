/*
 * Suspends one thread chosen by index or, with no index, every thread listed for the current
 * thread group; undoing runs a Resume for the same index.
 */
package COM.nornevel.sniffjdb;

import sun.tools.debug.RemoteThread;

/**
 * Implements the user interface command "suspend".
 */
class Suspend extends Command
    {
    /**
     * -1 stands for "no index given", which makes doIt suspend the whole group.
     */
    private int threadId = -1;

    public Suspend () throws Exception
        {
        // The token is optional, but if one is present it must be an integer index; any other
        // token is a syntax error.
        if (Global.lexer.getNextToken () != null)                   // we got even a token
            {
            if (Global.lexer.tokenIsInt ())
                threadId = Global.lexer.getCurInt ();
            else
                throw new SyntaxException ("suspend [thread id(s)] (no thread id(s) defined)");
            }
        }


   public Suspend (int tid) throws Exception
        {
        threadId = tid;
        }

   /**
	* Main method to perform the command.
	* @exception Exception illegal command.
	*/
    void doIt () throws Exception
        {
        RemoteThread threads[];
        int i;
        
        if (threadId == -1)
            {
            Global.guaranteeValidThreadGroup ();
            threads = Global.actThreadGroup.listThreads (true);
            for (i = 0 ; i < threads.length ; i++)
                threads[i].suspend();
            Utils.println ("All applicatory threads suspended.");
            }
        else
            Utils.getThreadByIndex (threadId).suspend ();
	    }

    /**
     * Builds a Resume from the same threadId and runs it at once.
     */
    void undoIt () throws Exception
        {
        (new Resume (threadId)).doIt ();
        }
    }
