/*
 * Implements the exit command with an optional remoteshutdown word. doIt shuts down the debugged
 * VM only when the word was given or the connection came from a launching connector, and it clears
 * the shared Global state and deactivates breakpoints first. With no VM it still dumps the
 * breakpoints and then throws.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.LaunchingConnector;

class Exit extends Command{

	/**
	 * Any word after exit other than remoteshutdown is a syntax error.
	 */
	Exit() throws SyntaxException {
	if(Global.lexer.getNextToken()!=null)
	{	if(!Global.lexer.curString.equals("remoteshutdown")){
			throw new SyntaxException("exit [remoteshutdown]");
		}else{
			fForced= true;
		}
	}
	}


	private boolean fForced= false;
	void doIt() {
		if (Global.fgVm!=null){
			if(fForced|| (Global.fgConn!=null && (Global.fgConn instanceof LaunchingConnector))){

				Utils.CloseGUIs();

				// The VM reference is kept locally because Global.fgVm is cleared before vm.exit
				// is called.
				VirtualMachine vm= Global.fgVm;
				Global.fgVm= null;
				Global.fgVmArgs= null;

				Global.fgEReqManager= null;
				Global.fgEvtHandler= null;
				Global.fgDefClassLoader= null;
				Global.fgProcess= null;
				Global.actThread= null;
				Global.actThreadGroup= null;
				Global.breakPointHolder.DeactivateBPs();

				// dump
				 SniffJdb.DumpBreakpoints();

				vm.exit(0);

				SniffJdb.SetReloading(true);
			}else{
				Utils.print("You have a connection to a remote JVM. You have two choices for disconnecting from it. Either you 'detach', or you use 'exit remoteshutdown'. With the 'detach' command the JVM will remain running. The 'exit remoteshutdown' will shutdown the remote JVM.");
			}
		}
		else{
		// dump
		SniffJdb.DumpBreakpoints();

			throw new NullPointerException("VM not loaded !");
		}
	}
};
