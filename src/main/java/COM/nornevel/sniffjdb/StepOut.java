package COM.nornevel.sniffjdb;

/**
 * Implements the user interface command "stepout".
 */
class StepOut extends Command
    {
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
    
        // Records the method to leave and turns position display off; nothing is resumed here.
        Global.stepOutMethod = Global.actThread.getCurrentFrame().getMethodName ();
        Global.showPosition = false;
        Utils.printPosition ();
        }
    }
