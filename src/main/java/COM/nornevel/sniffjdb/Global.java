/*
 * Process-wide static state of the debugger front end: the remote debugger, the current thread and
 * group, and the shared lexer, command processor, breakpoint and display managers. init must run
 * before commands use these objects.
 */
package COM.nornevel.sniffjdb;

import java.io.PrintStream;

import sun.tools.debug.RemoteDebugger;
import sun.tools.debug.RemoteThread;
import sun.tools.debug.RemoteThreadGroup;

class Global
{
  public static RemoteDebugger	debugged;
  public static PrintStream	out = null;

  public static RemoteThread	actThread;
  public static RemoteThreadGroup actThreadGroup;

  public static Lexer		lexer;
  public static CommandProcessor commander;

  public static String	commandLine = null;
  public static BreakPointHolder breakPointHolder;
  public static DisplayManager displayManager;
  public static String		stepOutMethod = null;
  public static boolean 	showPosition = true;
  public static SniffJdb	sniffjdb;

  public static String[]	args;
  public static int	        argcount;

  public static String        sniffdir;
  public static String        iconDir;

  public static boolean             nonblocking = true;

  public static void init () throws Exception
  {
    out = System.out;
    lexer = new Lexer ();
    commander = new CommandProcessor ();
    breakPointHolder = new BreakPointHolder ();
    displayManager = new DisplayManager ();

    // Input is treated as blocking only when the os.name property starts with "Windows".
    if (System.getProperty ("os.name", "Default").startsWith ("Windows"))
	nonblocking = false;
    else
	nonblocking = true;
  }

  /**
   * When no thread group is current, falls back to the first entry returned by the debugger's
   * thread-group listing.
   */
  public static void guaranteeValidThreadGroup () throws java.lang.Exception
  {
      if (actThreadGroup == null)
	  actThreadGroup = debugged.listThreadGroups (null)[0];
  }
}
