/*
 * Runs a command-line debugger front end built on JDI. main first reads the -sniffdir value to
 * derive the icon directory. It then passes every argument through handleOptions, which fills
 * static fields for host, port, JVM options, a command file, and the debuggee class with its
 * arguments. Constructing SniffJdb registers the instance in Global. startRemoteDebugger then
 * fetches the JDI manager, turns the class name into program arguments and runs up to four command
 * files in a set order, after which processCommandLineInput reads commands from standard input
 * until it closes. Both sources go through Global.lexer and Global.commander, and DumpBreakpoints
 * writes breakpoints.ini, which the next start replays.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.Bootstrap;
import com.sun.jdi.InvalidLineNumberException;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.LaunchingConnector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;

public class SniffJdb {
    /**
     * Host name from -host; stays null when the option is absent.
     */
    public static String fgName = null;
    /**
     * Port from -port; stays -1 when the option is absent or its value is not a number.
     */
    public static int fgPort = -1;

    /**
     * Every argument handleOptions does not recognize, each followed by a space; for the arguments
     * Foo a b it ends as "Foo a b ", whose first token startRemoteDebugger takes as the class
     * name.
     */
    private static String fArgClass = "";
    private static String fCommandFile = null;

    private static boolean verbose = false;
    private static boolean quit = false;
    /**
     * Set through SetReloading and cleared by the input loop at the first line read once a VM
     * exists.
     */
    private static boolean fgReloading = false;

    /**
     * JVM options gathered in argument order, each followed by a space, e.g. "-Dx=1 -classpath lib
     * "; the -classpath value is kept right after its flag.
     */
    static String javaArgs = "";
    private static String localHostName = "localHostName";


    public SniffJdb() throws Exception {
        // Global.sniffjdb is set before any command runs, whether from the startup files or from
        // the input loop.
        Global.sniffjdb = this;

        startRemoteDebugger();
        // The input loop only returns once standard input ends, so the constructor finishes only
        // then.
        processCommandLineInput();
    }

    /**
     * Writes to user.dir/breakpoints.ini, the same file startRemoteDebugger reads back as a
     * command file. The file is truncated first, so with no breakPointHolder it is left empty.
     */
    public static void DumpBreakpoints() {
        PrintStream out = null;

        try {
            File savedFile = new File(System.getProperty("user.dir") + 
                    System.getProperty("file.separator") + 
                    "breakpoints.ini");
            // Creates the file when absent so that canWrite tests a real file; an existing file is
            // left untouched at this step.
            savedFile.createNewFile();

            if (!savedFile.canWrite()) {
                Utils.println("Can't save breakpoints in breakpoints.ini");
                return;
            }
            
            Utils.print("Saving breakpoints ...");
            
            out = new PrintStream(new FileOutputStream(savedFile));
            
            if (Global.breakPointHolder != null) {
                Global.breakPointHolder.SaveDump(out);
            }
            
            out.flush();
            out.close();
            Utils.println(" done.");
        } catch (Exception e) {
            if (out != null) {
                out.close();
            }
            Utils.println("Can't write to breakpoints.ini (" + e + ")");
            e.printStackTrace();
        }
    }

    static void SetReloading(boolean reloading) { fgReloading = reloading; }

    /**
     * Runs only if the garbage collector finalizes this instance, so breakpoints are saved at that
     * moment if at all.
     */
    protected void finalize() {
        DumpBreakpoints();
    }

    /**
     * Returns true when the option used nextArg as its value, so main skips that argument; an
     * option whose value is missing ends the process with exit code 1, while plain flags and
     * unknown arguments return false.
     */
    static boolean handleOptions(String arg, String nextArg) {

        if (arg.equals("-dbgtrace")) {
            verbose = true;
        } else if (arg.equals("-fullname")) {
            // Accepted and ignored.
            return false;
        } else if (arg.equals("-sniffdir")) {
            // main has already read its value, so the value is only skipped here.
            return true;
        } else if (arg.equals("-command")) {
            if (nextArg == null) {
                System.out.println("No file for the command option specified.");
                System.exit(1);
            }
            fCommandFile = nextArg;
            return true;
        } else if (arg.equals("-cd")) {
            if (nextArg == null) {
                System.out.println("No path for cd option specified.");
                System.exit(1);
            }
            return true;
        } else if (arg.equals("-cs") || arg.equals("-checksource") ||
            arg.equals("-noasyncgc") || arg.equals("-prof") ||
            arg.equals("-v") || arg.equals("-verbose") ||
            arg.equals("-verify") || arg.equals("-noverify") ||
            arg.equals("-verifyremote") || arg.equals("-verbosegc") ||
            arg.startsWith("-ms") || arg.startsWith("-mx") ||
            arg.startsWith("-ss") || arg.startsWith("-oss") ||
            arg.startsWith("-D")) {

            // These branches take no separate value and fall through to the final false.
            javaArgs = javaArgs + arg + " ";
        } else if (arg.equals("-classpath")) {
            if (nextArg == null) {
                System.out.println("No classpath specified.");
                System.exit(1);
            }
            javaArgs = javaArgs + arg + " " + nextArg + " ";
            return true;
        } else if (arg.equals("-host")) {
            if (nextArg == null) {
                System.out.println("No host specified.");
                System.exit(1);
            }
            fgName = nextArg;
            return true;
        } else if (arg.equals("-port")) {
            if (nextArg == null) {
                System.out.println("No port specified.");
                System.exit(1);
            }
            try {
                // A non-numeric value prints a message but still consumes the argument, leaving
                // fgPort at -1.
                fgPort = Integer.parseInt(nextArg);
            } catch (NumberFormatException ee) {
                System.out.println("Illegal port number specified.");
            }
            return true;
        } else {
            // assuming name of class
            fArgClass = fArgClass + arg + " ";
            return false;
        }

        return false;
    }

    public static void main (String[] argv) throws Exception {
        int     ii;
        String  nextArg;

        // Global is initialised before anything below reads its fields.
        Global.init();

		Utils.println("starting sniffjdb ...");

        // get the location of the sniff directory
        for (ii = 0; ii < argv.length; ii++) {
            if (argv[ii].equals("-sniffdir")) {
              break;
            }

        }

        // When -sniffdir is missing, ii becomes argv.length + 1, and when it is the last argument
        // ii becomes argv.length, so both fall to the empty default; for
        // {"-sniffdir","/opt/s","Main"} the loop breaks at 0 and sniffdir becomes "/opt/s".
        ii++;
        if (ii < argv.length)
          Global.sniffdir = argv[ii];
        else {
          Global.sniffdir = "";
          Utils.println("Argument -sniffdir not set.");
        }

        // With an empty sniffdir this becomes "/lib/java/COM/nornevel/sniffjdijdb/images".
        Global.iconDir = Global.sniffdir + "/lib/java/COM/nornevel/sniffjdijdb/images";
        JdbAboutBox.iconDir = Global.iconDir;

        // Second pass over all arguments; in the example above, -sniffdir returns true so "/opt/s"
        // is skipped, and "Main" goes to fArgClass.
        for (ii = 0; ii < argv.length; ii++) {
            nextArg = null;
            if (ii < argv.length - 1) {
                nextArg = argv[ii + 1];
            }
            if (handleOptions(argv[ii], nextArg)) {
                ii++;
            }
        }

        if (ii < argv.length - 1) {
            System.out.println("invalid option in middle of option list: " + argv[ii]);
            System.exit(1);
        }

        try {
            // The constructor runs startup and the whole input session; any exception it lets
            // through is printed, and main then ends.
            new SniffJdb();
        } catch (Exception e) {
            Utils.print("Internal exception:  ");
            e.printStackTrace();
        }
    }

    public synchronized void printToConsole(String msg) throws Exception {
        Utils.println(msg);
    }

    /**
     * This is the main REPL loop.  It reads commands from stdin
     * and executes them.
     */
    void processCommandLineInput() throws Exception {
        String  ln;

        while (true) {
            Utils.displayPrompt();
            ln = Utils.readLine();
            // Reloading counts as finished as soon as a line is read while a VM is present.
            if (fgReloading && Global.fgVm != null) {
                fgReloading = false;
            }
            // A null line means the end of the input stream.
            if (ln == null) {
                Utils.println("Input stream closed.");
                // A launched debuggee ends as by exit, an attached one runs on as by detach.
                if (Global.fgVm != null) {
                    // The lexer is emptied so the exit or detach command finds no tokens left over
                    // from an earlier line.
                    Global.lexer.setString("");
                    Global.commander.doCommand(Global.fgConn instanceof LaunchingConnector ? "exit" : "detach");
                }
                break;
            }

            Global.lexer.setString(ln);
            // A line with no token runs no command.
            if (null == Global.lexer.getNextToken()) {
                continue;
            }

            // Case insensitive
            Global.lexer.curString = Global.lexer.curString.toLowerCase();

            // doCommand returns false for a word it does not know; every failure is reported, and
            // the loop goes on to the next line.
            try {
                if (!Global.commander.doCommand(Global.lexer.curString)) {
                    Utils.println("unknown command: " + Global.lexer.curString);
                }
            } catch (SyntaxException ee) {
                Utils.println("Syntax error, try:");
                Utils.println("    " + ee.getMessage());
            } catch (RunTimeException ee) {
                Utils.println("Runtime exception: " + ee.getMessage());
            } catch (InvalidLineNumberException ee) {
                Utils.println( "Error: " + ee.getMessage());
            } catch (Exception ee) {
                // Thrown while the command was built; the session goes on.
                Utils.println("Error executing command \"" + ln + "\" (" + ee + ")");
            }
        }
    }

    /**
     * This is the REPL loop that reads and executes a previously
     * stored commands from a file.
     */
    void readCommandFile (File theFile) throws Exception {
        // Unlike the input loop, this loop does not lowercase the command word, and the first
        // failing line ends the file.
        try {
            String ln;
            int linenum = 0;
            int errorcount = 0;

            // A missing or unreadable file is skipped silently, so every startup file is optional.
            if (!theFile.canRead()) {
                // file not found error or so ..
                return;
            }

            BufferedReader in = new BufferedReader(new FileReader(theFile));

            while ((ln = in.readLine()) != null) {
                // Counts blank lines too, so the reported line numbers match the file.
                linenum++;
                Global.lexer.setString(ln);
                if (null == Global.lexer.getNextToken()) {
                    continue;
                }

                try {
                    if (!Global.commander.doCommand(Global.lexer.curString)) {
                        Utils.println("unknown command: " + Global.lexer.curString);
                        errorcount++;
                    }
                } catch (SyntaxException ee) {
                    Utils.println("file:" + theFile.getName() + " line: "
                            + linenum + " syntax error:");
                    Utils.println("    " + ee.getMessage());
                    errorcount++;
                } catch (Exception ee) {
                    Utils.println("file:" + theFile.getName() + " line: "
                            + linenum + " runtime exception:");
                    Utils.println("    " + ee.getMessage());
                    errorcount++;
                }

                // Any error ends the file: with the lines a, bad, c, only a runs and c is never
                // read.
                if (errorcount > 0) {
                    Utils.println("Execution stopped in file " + theFile.getName() +
                                  ".");
                    break;
                }
            }
            // Also reached after the break above.
            in.close();
        } catch (IOException e) {
            //Nothing.  Assume file not found error.
        }
    }

    // Start up the sniffjdi debugger and run the startup command files.
    void startRemoteDebugger() throws Exception, SyntaxException {
        if (Global.fgVm != null) {
            // hmm, should be closed ...
            VirtualMachine saveVm = Global.fgVm;
            Global.fgVm = null;
        }

        // The JDI manager is fetched on every start and kept in Global for later commands.
        Global.fgVmManager = Bootstrap.virtualMachineManager();

        // fArgClass
        if ((fArgClass != null) && (fArgClass.length() > 0) && (Global.argcount == 0)) {
            // Process possible Argumentlist
            Global.args = new String[30]; // Program arguments

            // Runs only when a class was named and no arguments exist yet; the first token of
            // fArgClass becomes args[0] and commandLine, with argcount 1, and SetArgs is then
            // built while the lexer stands after that token.
            Global.lexer.setString(fArgClass);
            Global.lexer.getNextToken();
            if (Global.lexer.curString != null) {
                Global.args[0] = Global.lexer.curString;
                Global.argcount = 1;
                Global.commandLine = Global.lexer.curString;
            }

            // Run the SniffJdb command
            Global.commander.executeCommand(new SetArgs());
        }

        Utils.displayPrompt();
        Dbg.print(10, "javaArgs=  " + javaArgs);
        Dbg.print(10, "fArgClass= " + fArgClass);
        Dbg.print(10, "commandLine= " + Global.commandLine);
        Dbg.printArgList();

        Thread.currentThread().setPriority(Thread.NORM_PRIORITY);

        Dbg.print(10, "user.home " + System.getProperty("user.home"));
        // In the home directory sniffjdb.ini is used, and .sniffjdbrc only when sniffjdb.ini
        // cannot be read.
        File readfile = new File(System.getProperty("user.home")
                + System.getProperty("file.separator") + "sniffjdb.ini");
        if (!readfile.canRead()) {
            // Fallback file name
            readfile = new File(System.getProperty("user.home")
                    + System.getProperty("file.separator") + ".sniffjdbrc");
        }
        // Startup files run in this order, each to its end or first error: home directory, working
        // directory, saved breakpoints, then the -command file.
        readCommandFile(readfile);

        Dbg.print(10, "user.dir " + System.getProperty("user.dir"));
        readfile = new File(System.getProperty("user.dir")
                + System.getProperty("file.separator") + "sniffjdb.ini");
        readCommandFile(readfile);


        readfile = new File(System.getProperty("user.dir")
                + System.getProperty("file.separator") + "breakpoints.ini");
        readCommandFile(readfile);

        // the file of the -command option comes last
        if (fCommandFile != null) {
            readCommandFile(new File(fCommandFile));
        }
    }

}
