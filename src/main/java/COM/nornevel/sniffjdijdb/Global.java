/*
 * Holds the debugger's shared state as static fields: the connected VM and its managers, the
 * current thread and thread group, the parser objects and the display helpers. init must run
 * first. It creates the lexer, command processor, breakpoint holder and display manager, and it
 * picks the blocking mode from the OS name. Commands then read and reset these fields directly.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.ClassLoaderReference;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VirtualMachineManager;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.request.EventRequestManager;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;

class Global{


	public static VirtualMachine fgVm;    /* running VM */
	public static Map fgVmArgs;
	public static VirtualMachineManager fgVmManager ;
	public static Connector fgConn;
	public static EventRequestManager fgEReqManager;

	public static  EventQueuePollThread fgEvtHandler;

	public static ClassLoaderReference fgDefClassLoader;

	public static Process fgProcess;

	public static PrintStream out =null;


	// currently active thread
	// all commands behave according to this thread
	// this is the VM side thread

	public static ThreadReference actThread;

	public static int fgActThreadFrameIdx;

	public static ThreadGroupReference actThreadGroup;


	// for parsing
	public static Lexer lexer;
	public static CommandProcessor commander;

	public static String commandLine = null;

	public static BreakPointHolder breakPointHolder;

	public static DisplayManager displayManager;

	public static SniffJdb sniffjdb;

	public static String[] args;
	public static int argcount;
	public  static String sniffdir;
	public  static String iconDir;

	/**
	 * init sets this to false on Windows and to true on every other OS.
	 */
	public static boolean nonblocking= true;

	public static int fgStepSize= com.sun.jdi.request.StepRequest.STEP_LINE;

	/**
	 * Fills in actThreadGroup when it is missing. It uses actThread's group if a thread is set;
	 * otherwise it scans the top-level groups until one has a thread, which then also becomes
	 * actThread. If no group has a thread, actThreadGroup ends up as the last group scanned and
	 * actThread stays null. fgVm must be set when actThread is null.
	 */
	public static void guaranteeValidThreadGroup() throws Exception
	{
		if (actThreadGroup!=null)
			return;

		if(actThread!=null){
			actThreadGroup= actThread.threadGroup();
		}else{
		Iterator tlt = fgVm.topLevelThreadGroups().iterator();
		while(tlt.hasNext() && actThread==null){
		actThreadGroup= (ThreadGroupReference)tlt.next();
		Iterator ti= actThreadGroup.threads().iterator();
		if(ti.hasNext()){
		actThread= (ThreadReference)ti.next();
		}
		}
		}

	}


	public static void init() throws Exception{

	out = System.out;

	lexer= new Lexer();
	commander = new CommandProcessor();

	breakPointHolder = new BreakPointHolder();
	displayManager = new DisplayManager();

	if(System.getProperty("os.name","Default").startsWith("Windows")){
		nonblocking= false;
	}
	else{
		nonblocking= true;
	}

	}


};
