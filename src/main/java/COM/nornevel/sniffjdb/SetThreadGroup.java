package COM.nornevel.sniffjdb;

import sun.tools.debug.RemoteThreadGroup;

/**
 * Implements the user interface command "threadgroup".
 */
class SetThreadGroup extends Command
    {
    private RemoteThreadGroup old;
    private String name = null;

   /**
	* Reads in a thread group name.
    * @exception SyntaxException thrown if no thread group name is given.
	*/
    SetThreadGroup () throws SyntaxException
        {
        // The next lexer token is taken as the group name, so a missing name is reported when the
        // command is parsed, before it runs.
        if (Global.lexer.getNextToken () == null)                   // we got not even a token
            throw new SyntaxException ("threadgroup <name> (no name defined)");
        else                                                        // there is a name
            name = Global.lexer.curString;
        }

   /**
	* Main method to perform the command.
	* @exception Exception illegal command.
	*/
    void doIt () throws Exception
        {
        // Passing null lists every thread group of the debugged process; the first group whose
        // name matches exactly becomes the active group.
        RemoteThreadGroup rtg[] = Global.debugged.listThreadGroups (null);
        boolean found = false;
        for (int i = 0; (i < rtg.length) && (! found) ; i++)        // search for thread-group name
            if (name.equals (rtg[i].getName()))                     // found
                {
                old = Global.actThreadGroup;
                Global.actThreadGroup = rtg[i];
                found = true;
                }
        if (! found)
            Utils.println ("Invalid threadgroup name: " + name);
        }

   /**
	* Revoke the effects of the command.
	*/
    void undoIt ()
        {
        // The active group is restored only when a previous group was recorded.
        if (old != null)
            Global.actThreadGroup = old;
        }
    }
