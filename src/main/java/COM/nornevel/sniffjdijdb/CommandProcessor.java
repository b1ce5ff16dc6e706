package COM.nornevel.sniffjdijdb;

import com.sun.jdi.VMDisconnectedException;

import java.util.Hashtable;
import java.util.Vector;

/**
	<P>Checks command for validity and executes that command.<BR>
	(If you want to implement new commands only install the
	new command via CommandProcessor.installCommand in your
	own class constructor of Command.)</P>
*/

class CommandProcessor {
	/**
	 * The values are Class objects. Several command names can share one class.
	 */
	private Hashtable cmdTable = new Hashtable();
	// Holds Command classes, keyed by command name
	
	private Vector cmdList = new Vector();
	// Commands that were executed yet
	
	CommandProcessor() {
		installCommands();
	}
	
	/** 
		<P>Executes command.<BR>
		Returns false if the command is not known.<BR>
		(Catches also errors that occurs during an command.)
		</P>
	*/
	public boolean doCommand(String command) throws Exception {
		Class commandClass;
		
		 Object  o1;
		 // An unknown name returns false before any command object is created.
		 if ( (o1 = cmdTable.get(command)) == null){
		 	return false;
		 	}
		 commandClass= (Class) o1;
		 
		Command theCommand=null;	
		// This needs a no-argument constructor accessible from this package. Exceptions thrown
		// while constructing are outside the try and reach the caller.
		theCommand = (Command)commandClass.newInstance();		
		// The command is recorded before it runs, so failed commands also stay in cmdList.
		cmdList.addElement(theCommand);
		try {
			theCommand.doIt();
        }
        catch (RunTimeException ee) {
            // RunTimeException must be caught before Exception. It prints only the message, with
            // no stack trace.
            Utils.println("Error during command \""+command+"\" (" + ee.getMessage() + ")");
        }
        catch (Exception ex) {
			// With no VM, errors are reported as "VM not running", and VMDisconnectedException is
			// silenced.
			if (Global.fgVm == null) {
				if (ex instanceof NullPointerException) {
					Utils.println("VM not started or already exited!");
				} else if (ex instanceof VMDisconnectedException) {
					// ignore
				} else {
					Utils.println("VM not started or already exited! (" + ex + ")");
				}
			} else {
				Utils.println("Error executing command \""+command+"\" (" + ex + ")");
				ex.printStackTrace();
			}
		}
		// Returns true even when the command failed. false means only that the name is unknown.
		return true;
	}

	/**
		<P>Executes command.</P>
	*/
	public void executeCommand(Command cmd) throws Exception {
		// Unlike doCommand, exceptions from doIt propagate to the caller.
		cmdList.addElement(cmd);
		cmd.doIt();
	}

	/** 
		<P>Insert commandName into the commandtable of the Debugger.<BR>
		<TT>entry</TT> is the name of the special Class for that command.</P>
	*/
	void installCommand(String commandName, String entry) {
		Class cmdClass;
		// entry is a simple class name in this package.
		StringBuffer clsName=new StringBuffer("COM.nornevel.sniffjdijdb.");
		clsName.append(entry);
		try {
			if ((cmdClass = Class.forName(clsName.toString())) != null)
			    cmdTable.put(commandName, cmdClass);
		} 
	    catch (ClassNotFoundException e) {
		// The name stays out of cmdTable, so doCommand returns false for it.
		Utils.println("INTERNAL ERROR: invalid class name: " + entry);
		Utils.println("revise CommandProcessor.installCommands");
	    }
		catch (Exception e) {
		  	Utils.println("Panic error in CommandProcessor.installCommand");
		} 
	}

	void installCommands() {
		// Table of commands which this class sniffjdijdb.java is able of:
		installCommand("about", "About");
		installCommand("backtrace","Where");
		installCommand("bt", "Where");
		installCommand("break", "Break");
		installCommand("breaks", "ListBreakpoints");
		installCommand("catch", "CatchException");
		installCommand("classes", "PrintClasses");
		installCommand("clear", "Clear");
		installCommand("clearall", "ClearAll");
		installCommand("connect", "Connect");
		installCommand("connecthost", "ConnectHost");
		installCommand("connectsharedmem", "ConnectSharedMem");
		installCommand("cont", "Cont");
		installCommand("detach", "Detach");
		installCommand("display", "Display");
		installCommand("down", "Down");
		installCommand("exit", "Exit");
		installCommand("finish", "StepOut");
		installCommand("frame", "SetFrame");
		installCommand("gc", "GC");
		installCommand("help", "Help");
		installCommand("?", "Help");
		installCommand("ignore", "IgnoreException");
		installCommand("info", "Info");  
		installCommand("itrace", "ITrace");
		installCommand("kill", "Kill");
		installCommand("load", "Load");      
		installCommand("locals", "Locals"); 
		installCommand("methods", "PrintMethods"); 
		installCommand("next", "Next");   
		installCommand("print", "Print");
		installCommand("quit", "Exit");
		installCommand("resume", "Resume"); 
		installCommand("run", "Run"); 
		installCommand("runsuspended", "RunSuspended"); 
		installCommand("show", "Show");
		installCommand("set", "Set");        
		installCommand("setargs", "SetArgs");
		installCommand("step", "Step"); 
		installCommand("stop", "Break");      
		installCommand("suspend", "Suspend");  
		installCommand("thread", "SetThread"); 
		installCommand("threadgroup", "SetThreadGroup"); 
		installCommand("threadgroups", "PrintThreadGroups"); 
		installCommand("threads", "PrintThreads"); 
		installCommand("trace", "Trace");   
		installCommand("undisplay", "Undisplay");
		installCommand("up", "Up");	   
		installCommand("viewthreads", "ViewThreads");	
    installCommand("vt", "ViewThreads"); 
	installCommand("where", "Where");
		installCommand("!!", "RepeatLast");
	}
	
	/**
	 * 	Searches the commandlist for the given cmd.  If found then
	 * the command executed before it is redone.
	 */
	public void redoLastCommand(Command cmd) throws Exception{
		// Command does not override equals, so this finds the first entry that is this same
		// object. Index 0 or not found (-1) does nothing.
		int currentIndex = cmdList.indexOf(cmd);
		if (currentIndex>0) { 
			Command prevCmd = (Command)cmdList.elementAt(currentIndex-1);
			prevCmd.redoIt();
		} 
	}
}
