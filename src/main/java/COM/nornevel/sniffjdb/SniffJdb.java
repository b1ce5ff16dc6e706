package COM.nornevel.sniffjdb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import sun.tools.debug.DebuggerCallback;
import sun.tools.debug.RemoteDebugger;
import sun.tools.debug.RemoteThread;

/** a class containing the starting routine of SNiFF+ Jdb */
public class SniffJdb implements DebuggerCallback
	{
    /**
     * Used once by startRemoteDebugger to attach to a running process, then cleared so later
     * restarts launch a new process.
     */
    public static String host = null;
    public static String password = null;

	/** defines whether the remote debugger runs in verbose mode or not */
	private static boolean verbose = false;
	/** defines weather program ends or not */
	private static boolean quit = false;
	/** dertermines if reloading is in progress */
	private static boolean reloading = false;
	/** arguments passed to Java */
	private static String javaArgs = "";
	/** name of the local host */
	private static String localHostName = "localHostName";
	/** arguments for the debugged class */
	private static String classArgs = "";

	/** creates a new RemoteDebugger instance */
	public SniffJdb() throws Exception
		{
		// Set before the debugger starts, so Global.sniffjdb is already valid while startup
		// commands and callbacks run.
		Global.sniffjdb = this;
		startRemoteDebugger();
		// Returns on end of input or on "reload"; main then constructs the next instance.
		processCommandLineInput();
		}

	/**
	 * displays the user prompt of the debugger
	 * @exception Exception displaying failure
	 */
	private void displayPrompt() throws Exception
		{
		// While a step-out is pending, no prompt is printed.
		if (Global.stepOutMethod != null)
			return;
			
		// displays the active threadname, if there is one; read once, as the event thread may
		// clear it meanwhile
		RemoteThread t = Global.actThread;
		if (t == null)
			Global.out.print ("\n(sniffjdb) ");
		else
			Global.out.print ("\n(sniffjdb) " + t.getName() + " " +
						          t.getCurrentFrameIndex() + ": ");
		// The prompt has no trailing newline, so it must be flushed to appear.
		Global.out.flush ();
		}

	/**
	 * prints a String to console - in case we come back 
	 * from a proc called by the debugged java program 
	 * @param str string to displayed on console
	 * @exception Exception printing failure
	 */
	public synchronized void printToConsole (String str) throws Exception
		{
		Utils.println (str);
		}
		
	/**
	 * handles a breakpoint event
	 * @param t thread that caused the event
	 * @exception Exception handling failure
	 */
	public void breakpointEvent (RemoteThread t) throws Exception
		{
		t.dumpStack ();                  // print stack frames
		// Made the active thread before the displays and the position are printed, so that they
		// refer to this thread.
		Global.actThread = t;
		Global.displayManager.displayAll ();
		Utils.printPosition ();
		displayPrompt ();
		}

	/**
	 * handles a exception event caused by a thread
	 * @param t thread that caused the event
	 * @param exceptionClassName class name of exception caught
	 * @exception Exception handling failure
	 */
	public void exceptionEvent (RemoteThread t, String exceptionClassName) throws Exception
		{
		Utils.println ("\nexception: " + exceptionClassName);
		// Reset to frame 0 so the dump and the position start at the frame where the exception was
		// raised.
		t.setCurrentFrameIndex (0);      // get to first stack frame
		t.dumpStack ();                  // print stack frames
		Global.actThread = t;
		Global.displayManager.displayAll ();
		Utils.printPosition ();
		displayPrompt ();
		}

	/**
	 * prints out the creation of a thread
	 * @param t thread that has been created
	 * @exception Exception printing failure
	 */
	public void threadCreateEvent (RemoteThread t) throws Exception
		{
		Utils.println ("\nthread created:" + t.getName());
		displayPrompt ();
		}

	/**
	 * prints out the exit of a thread
	 * @param t thread that just exited
	 * @exception Exception printing failure
	 */
	public void threadExitEvent (RemoteThread t) throws Exception
		{
		Utils.println ("\nthread exited:" + t.getName ());
		displayPrompt ();
		}

	/**
	 * prints out the dead of a thread
	 * @param t thread that caused the event
	 * @exception Exception printing failure
	 */
	public void threadDeathEvent (RemoteThread t) throws Exception
		{
		Utils.println ("\nthread died:" + t.getName ());
		// Clears the active thread if it died, so later commands do not address a dead thread.
		if (t == Global.actThread)
			Global.actThread = null;
		displayPrompt ();
		}
		
	/**
	 * prints out the exit of the debugged program
	 * @exception Exception printing failure
	 */
	public void quitEvent () throws Exception
		{
		// Tells the input loop to reinstate breakpoints once the new debugger exists; the restart
		// runs from inside this callback.
		reloading = true;
		Utils.println ("\nprogram exited\n");
		Global.actThread = null;
		System.out.println ("reloading sniffjdb ...");
		startRemoteDebugger ();
		}
		
	/**
	 * checks, if a file is readable; if yes the file is read in
	 * and the commands it contains are executed
     * @param f the command file
	 */
	void readCommandFile (File f) throws Exception
		{
		// Each line holds one command; an unknown command, a syntax error or a runtime error ends
		// the program with status 1. An unreadable file is skipped, and I/O errors are ignored.
		int lineCount = 0;
		String strLine;
		boolean success = true;
		
        try
	        {
		    if (f.canRead())
		        {
			    BufferedReader inStream = new BufferedReader (new FileReader (f));
			    while ((strLine = inStream.readLine()) != null)
			        {
				    lineCount++;
				    Global.lexer.setString (strLine);
				    // Blank lines yield no token and are skipped.
				    if (Global.lexer.getNextToken() != null)
				        {
					    success = Global.commander.doCommand (Global.lexer.curString); // actually execute the command
					    if (! success)
					        {
						    Utils.println ("unknown command: " + Global.lexer.curString);
						    System.exit (1);
					        }
				        }
    			    }
			    inStream.close ();
			    }
			}
			catch (SyntaxException se)
			    {
			    // lineCount is 1-based, so it matches the line number in the file.
			    Utils.println ("line: " + lineCount + " syntax error:");
			    Utils.println ("    " + se.getMessage ());
			    System.exit (1);
			    }
			    catch (RunTimeException rte)
			        {
			        Utils.println ("line: " + lineCount + " runtime exception:");
			        Utils.println ("    " + rte.getMessage ());
			        System.exit (1);
    		        }
			        catch (IOException ioe)
    			        {
    			        }
	    }

    /**
     * processes the input for SNiFF+ Jdb provided mainly by the user 
     * via the SNiFF+ Editor
     * @exception Exception processing failure
     */
	void processCommandLineInput () throws Exception
		{
		boolean success;

        while (true)
            {
            displayPrompt ();          // displays the user prompt of the debugger

            String strLine = Utils.readLine ();

            // Breakpoints are reloaded only after a restart and only once the new debugger exists;
            // clearing the flag makes this happen once.
            if (reloading & (Global.debugged != null))
                {
    	        Global.breakPointHolder.reloadBreakPoints ();
                reloading = false;	
    	        }
            // Until a debugger is attached, input lines are dropped with this message.
            if (Global.debugged == null)
                Utils.println ("initializing, please wait ...");
            else
                {
                // Null means end of input; returning makes main build a new instance.
                if (strLine == null)
                    {
        	        Utils.println ("Input stream closed.");
                    return;
		            }

                Global.lexer.setString (strLine);

                if (Global.lexer.getNextToken () != null)                   // we got even a token
                    {
                    if (Global.lexer.curString.equals("exit") ||            // if exit or quit given
                        Global.lexer.curString.equals("quit"))
                        {
                        Global.debugged.close ();
                        System.exit (0);                               // we can only get here by fail
                        Utils.println ("System.exit failed !");
                        }

                    // Returns to main, which constructs a fresh instance; an optional single token
                    // replaces classArgs for that start, which then loads it as on the first start.
                    // The breakpoints are set again, as after a restart.
                    if (Global.lexer.curString.equals ("reload"))           // do normal reloading
    			        {
    			        reloading = true;
	    		        if (Global.lexer.getNextToken () != null)           // there is an arg
	    			        {
	    			        classArgs = Global.lexer.curString;
	    			        Global.argcount = 0;
	    			        }
                        return;
		                }

                    // Errors in one command are reported and the loop continues, unlike in command
                    // files, where they end the program.
                    try
                        {
    	                success = Global.commander.doCommand (Global.lexer.curString); // actually execute the command
	                    if (! success)
    	                    Utils.println ("unknown command: " + Global.lexer.curString);
    	                }
	                catch (SyntaxException se)
	                    {
	                    Utils.println ("syntax error, try:");
	                    Utils.println ("    " + se.getMessage ());
	                    }
	                    catch (RunTimeException rte)
	                        {
	                        Utils.println ("runtime exception:" + rte.getMessage ());
	                        }
	                    catch (Exception | Error e)
	                        {
	                        Utils.println ("runtime exception:" + e);
	                        }
                    }
                }
            }
        }
    /**
     * tests if there are command line parameters defined for the application
     * to be debugged. processes them if any, and runs the commands in the sniffjdb.ini
     * (or .sniffjdbrc) file in the user's home directory and in the sniffjdb.ini
     * file of the current directory
     * @exception Exception test, processing or execution of commands failure
     */
    void startRemoteDebugger () throws Exception, SyntaxException
        {
        RemoteDebugger oldDebugger = null;
	    File f;
        String os;
        
        // The previous debugger is kept in oldDebugger and closed only at the end, after the new
        // one is up. Its thread and thread group are no longer current.
        if (Global.debugged != null)
            {
            oldDebugger = Global.debugged;
            Global.debugged = null;
            Global.actThread = null;
            Global.actThreadGroup = null;
            }

        // Without a password a local process is started with javaArgs. With one, the code attaches
        // to host, and the credentials are cleared so the next restart launches locally.
        if (password == null)
            Global.debugged = new RemoteDebugger (javaArgs, this, verbose);
        else
            {
            Utils.println ("connecting to process ...");
            Global.debugged = new RemoteDebugger (host, password, this, verbose);
            host = null;
            password = null;
            }
	    
	    if (classArgs != null && classArgs.length () > 0)
	        {
	        // On the first start, the first token of classArgs becomes args[0] and the command
	        // line, then Load and SetArgs run. Later starts reload the class from args[0]. args
	        // holds 30 entries.
	        if (Global.argcount == 0)
	            {
	            Global.args = new String[30];
	            // Load and SetArgs are built while the lexer holds classArgs.
	            Global.lexer.setString (classArgs);
                Load l = new Load ();
                if (Global.lexer.curString != null)
                    {
                    Global.args[0] = Global.lexer.curString;
                    Global.argcount = 1;
                    Global.commandLine = Global.lexer.curString;
                    }
                Global.commander.executeCommand (l);

	            Global.commander.executeCommand (new SetArgs ());
	            }
	        else                           // take information from last load command
	            {
            	Global.commander.executeCommand (new Load (Global.args[0]));
	            }

	        displayPrompt ();
	        }

        Dbg.print (10, "javaArgs=  " + javaArgs);
        Dbg.print (10, "classArgs= " + classArgs);
        Dbg.print (10, "commandLine= " + Global.commandLine);
        Dbg.printArgList ();
        
        Thread.currentThread ().setPriority (Thread.NORM_PRIORITY);

        Dbg.print (10, "user.home " + System.getProperty ("user.home"));
        // In the home directory sniffjdb.ini is preferred, with .sniffjdbrc as the fallback. The
        // current-directory sniffjdb.ini runs after it, so its commands take effect last.
        f = new File (System.getProperty ("user.home") + 
                      System.getProperty ("file.separator") +
                      "sniffjdb.ini");
        if (! f.canRead ())
            f = new File (System.getProperty ("user.home") + 
                          System.getProperty ("file.separator") +
                          ".sniffjdbrc");
        if (f.canRead ())                                // is there a user preference file
            readCommandFile (f);                         // read in file and execute commands

        Dbg.print (10, "user.dir " + System.getProperty ("user.dir"));
        f = new File (System.getProperty ("user.dir") + 
                      System.getProperty ("file.separator") +
                      "sniffjdb.ini");
        // readCommandFile skips the file itself if it is unreadable.
        readCommandFile (f);                             // read in file and execute commands
        
        // The fallback value never starts with "Windows", so the old connection then stays open.
        os = System.getProperty ("os.name", "morbel");
        // Only on a restart, and only on Windows, is the old connection closed here.
        if (oldDebugger != null)                         // not first start
            {
            if (os.startsWith ("Windows"))
                oldDebugger.close ();                    // close old connection
            }
        }    

    /**
     * checks to see if a command-line-arg is recognized as an option
     * @return true if the following argument has been consumed as well
     */
    static boolean handleOptions (String option, String value)
        {
        if (option.equals ("-dbgtrace"))                 // print debug version
            verbose = true;
	    else if (option.equals ("-fullname"))        // use full path info
	    	{}
        else if (option.equals ("-sniffdir"))        // read by main; only its value is skipped here
            return true;
        else if (option.equals ("-command"))         // file of commands to execute
            {
            if (value == null)
                {
                System.out.println ("No file for the command option specified.");
                System.exit (1);
    	        }
            return true;
            }
        else if (option.equals ("-cd"))                // path for first file
            {
            if (value == null)
                {
                System.out.println ("No path for cd option specified.");
                System.exit (1);
                }
            return true;
            }
        else if (option.equals ("-cs") ||              // cs is short for checksource
                 option.equals ("-checksource") ||
                 option.equals ("-noasyncgc") ||
                 option.equals ("-prof") ||
                 option.equals ("-v") ||
                 option.equals ("-verbose") ||
                 option.equals ("-verify") ||
                 option.equals ("-noverify") ||
                 option.equals ("-verifyremote") ||
                 option.equals ("-verbosegc") ||
                 option.startsWith ("-ms") ||
                 option.startsWith ("-mx") ||
                 option.startsWith ("-ss") ||
                 option.startsWith ("-oss") ||
                 option.startsWith ("-D"))
            {
            // Each Java flag is stored with a trailing space so that successive flags stay
            // separated.
            javaArgs += option + " ";                // pass arg to Java
            }
        else if (option.equals ("-classpath"))       // set classpath
            {
            if (value == null)
                {
                System.out.println ("No classpath specified.");
                System.exit (1);
                }
            javaArgs += option + " " + value + " ";
            return true;
        }
        else if (option.equals ("-host"))             
            {
            if (value == null)
                {
                System.out.println ("No host specified.");
                System.exit (1);
                }
            // host is used only when a password is also given.
            host = value;
            return true;
            }
        else if (option.equals ("-password"))             
            {
            if (value == null)
                {
                System.out.println ("No password specified.");
                System.exit (1);
                }
            password = value;
            return true;
            }
        else 
            {
            // all options that are not handled by us are the class to
            // debug and it's parameters

            classArgs += option + " ";
            }
        return false;
        }

	
	/**
	 * Example: for {"-sniffdir", "/x"}, the scan breaks at 0 and i++ gives 1, so sniffdir is "/x".
	 * Without the option, i ends at length + 1 and the else branch runs.
	 */
	public static void main (String argv[]) throws Exception
		{
		int i;

        Global.init ();
        Utils.println ("starting sniffjdb ...");

        for (i = 0 ; i < argv.length ; i++ )
            {
            if (argv[i].equals ("-sniffdir")) 
                break;                                  // found it !
            }
        i++;                                            // eat path info
           
        if (i < argv.length)
            Global.sniffdir = argv[i];
        else
            {
            Global.sniffdir = "";
            Utils.println ("Argument -sniffdir not set.");
            }

        Global.iconDir  = Global.sniffdir + "/lib/java/COM/nornevel/sniffjdb/images";
        JdbAboutBox.iconDir = Global.iconDir;

        for (i = 0 ; i < argv.length; i++ )
            {
            String option = argv[i];
            String value = null;
            if (i < argv.length - 1)
                value = argv[i + 1];
            if (handleOptions (option, value))
                {
                // an option was handled so skip its value
                i += 1;
		        }
		    }
		    
		if (i < argv.length - 1)                         // still more than one arg ?
		    {
		    System.out.println ("invalid option in middle of option list: " + argv[i]);
		    System.exit (1);
		    }
		    
		if (i == argv.length - 1)                        // there's one arg left
		    classArgs = argv[i];

		try
		    {
            // Each instance returns on reload or end of input and the next is created; only an
            // exception or System.exit ends this loop.
            while (true)
                {
                new SniffJdb ();
                System.out.println ("reloading sniffjdb ...");
                }
            }
		catch (Exception e)
		    {
		    System.out.print ("Internal exception:  ");
		    System.out.flush ();
		    e.printStackTrace();
            }
		}
    }
