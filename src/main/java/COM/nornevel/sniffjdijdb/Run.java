/*
 * Launches a new target VM for a class and its arguments through the default JDI launching
 * connector, then starts event polling and redirects the child process's streams. Constructors
 * refuse to run while Global.fgVm is set and store the class name and argument list in Global.
 * doIt builds the main string, launches, enables pending breakpoints and, unless DoResume is
 * overridden to return false, resumes the VM.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;

import java.util.Map;

class Run extends Command {
    private String className;

    Run() throws SyntaxException, Exception {
	CheckOld();

	// With a class given, the list is rebuilt and SetArgs reads the remaining words: "run Foo a b"
	// leaves args [Foo, a, b], argcount 3 and commandLine "Foo a b". Without one, the class from
	// the previous run or set args is reused.
	if (Global.lexer.getNextToken() != null) {
	    if (!Utils.isLegalClassName(Global.lexer.curString)) {
		throw new SyntaxException("run <class> [args] (illegal class name: "
					  + Global.lexer.curString + ")");
	    } else {
		Global.args = new String[30];
		Global.argcount = 1;
		Global.commandLine = Global.lexer.curString;

		Global.args[0] = Global.lexer.curString;
		className = Global.lexer.curString;
		new SetArgs().doIt();
	    }
	} else if (Global.argcount == 0) {
	    throw new SyntaxException("run <class> [args] (illegal class name: "
				      + Global.lexer.curString + ")");
	} else {
	    className = Global.args[0];
	}
    }

    Run(String classname) throws Exception {
	CheckOld();

	if (Utils.isLegalClassName(classname)) {
	    Global.args = new String[30];
	    Global.argcount = 1;
	    className = classname;
	    Global.args[0] = className;
	} else {
	    throw new SyntaxException("run <class> [args] (illegal class name: "
				      + classname + ")");
	}
    }

    protected void CheckOld() throws Exception {
	if (Global.fgVm != null) {
	    throw new RunTimeException("VM already running (Please use exit or detach before run)");
	}
    }

    protected void DetachOld() {
	if (Global.fgVm != null) {
	    new Detach().doIt();
	}
    }

    /**
     * Hook for subclasses that must leave the VM suspended after launch.
     */
    protected boolean DoResume() {
	return true;
    }

    private void InitDefRequests() {
	Global.breakPointHolder.EnableInactiveBPs();
    }

    protected void KillOld() throws Exception {
	if (Global.fgVm != null) {
	    new Exit().doIt();
	}
    }

    void doIt() throws RunTimeException, Exception {
	if (Global.argcount == 0) {
            throw new SyntaxException("run <class> [args] (no class defined)");
	}

	Utils.println("run " + Global.commandLine);

	// The stripSh result and each later argument are joined with single spaces into the
	// connector's main argument, for example "Foo a b".
	String args = Utils.stripSh(className);
	for (int i=1; i<Global.argcount; i++) {
	    args = args + " " + Global.args[i];
	}
	Dbg.printArgList();
	LaunchingConnector connector = Global.fgVmManager.defaultConnector();
	Global.fgConn = connector;
	Map conmap = Global.fgConn.defaultArguments();
        Global.fgVmArgs = conmap;
        Connector.StringArgument mainArg =
            (Connector.StringArgument)conmap.get("main");
	mainArg.setValue(args);
	// -classpath and the JVM flags of the command line go to the launched VM.
	((Connector.Argument)conmap.get("options")).setValue(SniffJdb.javaArgs);

        Global.fgVm = connector.launch(conmap);
	Global.fgEvtHandler = new EventQueuePollThread(Global.fgVm.eventQueue(),
					     new JdbEventListener());
	Global.fgEvtHandler.start();
        Global.fgEReqManager = Global.fgVm.eventRequestManager();
	Global.fgProcess = Global.fgVm.process();
	(new JdbIORedirector(Global.fgProcess.getErrorStream(),
			     "System.err")).start();
	(new JdbIORedirector(Global.fgProcess.getInputStream(),
			     "System.out")).start();
	(new JdbIORedirector(Global.fgProcess.getOutputStream(),
			     "System.in")).start();

	// A VM launched through the connector starts suspended, so breakpoints enabled here are in
	// place before any application code runs.
	InitDefRequests();

	new ViewThreads().doIt();
	if (DoResume()) {
	    Global.fgVm.resume();
	}
    }
}
