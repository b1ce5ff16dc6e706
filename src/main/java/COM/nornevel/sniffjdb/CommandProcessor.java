/*
 * Maps command words to Command classes and runs them. installCommands fills the table by
 * reflection. doCommand looks up a word and builds a fresh command with its no-argument
 * constructor, which reads its own arguments from Global.lexer. It then appends the command to the
 * history and calls doIt. Prebuilt commands go into the same history through executeCommand, and
 * redoLastCommand searches that history.
 */
package COM.nornevel.sniffjdb;

import java.util.Hashtable;
import java.util.Vector;

/*
 * Installs commands and handling Undo/Redo.
 * The commands can be installed by installCommand.
 */

class CommandProcessor {
CommandProcessor() {
    // Field initializers run before this body even though they appear below it, so cmdTable exists
    // when the table is filled.
    installCommands();
}
    private Hashtable cmdTable = new Hashtable();
    private Vector    cmdList = new Vector();
public boolean doCommand(String name) throws Exception {
	Object o;
	Command command;

	// 'info' is a prefix, so 'info break' is dispatched as 'break'; a bare 'info' returns false.
	if( name.equals("info") ) {
	    if( Global.lexer.getNextToken() == null )
		return false;
	    name = Global.lexer.curString;
	}
	// Unknown names return false and leave the history unchanged.
	if( (o = cmdTable.get(name)) == null )
	    return false;
	// Class.newInstance passes on an exception from the constructor, such as a SyntaxException,
	// before the command is recorded; a command whose doIt fails is still recorded.
	command = (Command)((Class)o).newInstance();
	cmdList.addElement(command);
	command.doIt();
	return true;  
}
public void executeCommand(Command command) throws Exception {
	cmdList.addElement(command);
	command.doIt();
}
public void redoLastCommand(Command command) throws Exception {
	int i = cmdList.indexOf(command);
	
	// Redoes the entry recorded just before the given one; if the command is first or absent
	// (index 0 or -1), nothing happens.
	if (i > 0)
	    ((Command)cmdList.elementAt(i-1)).redoIt();
}
    void installCommand (String name, String className)  {
	try {
	    // Short names are resolved inside this package; a missing class is reported and skipped,
	    // not thrown.
	    Class commandClass = Class.forName("COM.nornevel.sniffjdb." + className);
	    cmdTable.put(name, commandClass);
	} catch (ClassNotFoundException e) {
	    Utils.println("INTERNAL ERROR: invalid class name: " + className);
	    Utils.println("revise CommandProcessor.installCommands");
	} catch (Exception e) {
	    Utils.println ("Panic error in CommandProcessor.installCommand");
	}
    }
    void installCommands() {
	// Several words share one class: bt, backtrace and where all map to Where, ? maps to Help, and
	// stop maps to Break.
	installCommand("about",          "About");
	installCommand("backtrace",      "Where");
	installCommand("bt",             "Where");
	installCommand("break",          "Break");
	installCommand("catch",          "CatchException");
	installCommand("classes",        "PrintClasses");
	installCommand("clear",          "Clear");
	installCommand("connect",        "Connect");
	installCommand("cont",           "Cont");
	installCommand("display",        "Display");
	installCommand("down",           "Down");
	installCommand("finish",         "StepOut");
	installCommand("frame",          "SetFrame");
	installCommand("gc",             "GC");
	installCommand("help",           "Help");
	installCommand("?",              "Help"); // = "Help"
	installCommand("ignore",         "IgnoreException");
	installCommand("itrace",         "ITrace");
	installCommand("kill",           "Kill");
	installCommand("load",           "Load");
	installCommand("locals",         "Locals");
	installCommand("memory",         "Memory");
	installCommand("methods",        "PrintMethods");
	installCommand("next",           "Next");
	installCommand("print",          "Print");
	installCommand("resume",         "Resume");
	installCommand("run",            "Run");
	installCommand("show",           "Show");
	installCommand("set",            "Set");
	installCommand("setargs",        "SetArgs");
	installCommand("step",           "Step");
	installCommand("stop",           "Break"); // = "Break"
	installCommand("suspend",        "Suspend");
	installCommand("thread",         "SetThread");
	installCommand("threads",        "PrintThreads");
	installCommand("threadgroup",    "SetThreadGroup");
	installCommand("threadgroups",   "PrintThreadGroups");
	installCommand("trace",          "Trace");
	installCommand("undisplay",      "Undisplay");
	installCommand("up",             "Up");
	installCommand("where",          "Where");
	installCommand("!!",             "RepeatLast");
	installCommand("viewthreads",    "ViewThreads");
	installCommand("vt",             "ViewThreads");
    }
}
