/*
 * Runs the JDI-based debugger through DebuggerSession. Each test types commands and checks the
 * replies. Most tests start a fresh session in a new temporary directory, so a breakpoints.ini or
 * command file written by one test never reaches another. call is given a command and a text
 * expected in its reply, and its result is the output it read, which some tests check further.
 * inAdd gives the shared starting point of a debuggee stopped in add. The attach test launches its
 * own debuggee JVMs that wait on a JDWP socket.
 */
package COM.nornevel.sniffjdijdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import COM.nornevel.DebuggerSession;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SniffJdbTest {
    /**
     * The debuggee class name, used in run, stop and clear commands throughout.
     */
    static final String C = DebuggerSession.DEBUGGEE;

    static DebuggerSession start(String... args) throws Exception {
        return start(Files.createTempDirectory("sniffjdb").toFile(), args);
    }

    static DebuggerSession start(File dir, String... args) throws Exception {
        // dir is the debugger's working folder; s.dir is later read back to check the saved
        // breakpoints.ini.
        return DebuggerSession.start("COM.nornevel.sniffjdijdb.SniffJdb", dir, args);
    }

    /** Starts the debugger and runs the debuggee to a breakpoint in add. */
    static DebuggerSession inAdd() throws Exception {
        DebuggerSession s = start();
        s.call("stop in " + C + ".add", "add.");
        s.call("run " + C, "Counter.java:15 reached.");
        // the stop's prompt comes from another thread: it must not fall into the next output
        s.waitFor("(sniffjdb) main 0: ");
        return s;
    }

    @Test
    public void runsToABreakpointAndEndsWithTheInput() throws Exception {
        DebuggerSession s = start();
        // The help text must not be empty, and its last line is awaited before the next command is
        // sent.
        assertTrue(s.call("help", "Command List:").length() > 0);
        s.waitFor("where [thread id | all]");
        s.call("stop at " + C + ":26", "line 26.");
        s.call("stop at " + C + ":28", "line 28.");
        s.call("run " + C, "at Counter.java:26 reached.");
        // the input ends while the debuggee is stopped: the debugger ends it, and itself
        s.call("cont", "at Counter.java:28 reached.");
        // close returns the remaining output, where the debugger reports the end of its input.
        assertTrue(s.close().contains("Input stream closed."));
        // The debuggee printed its three totals, 1, 3 and 6, before the input ended.
        assertTrue(s.output().contains("counter 1: total 1\ncounter 2: total 3\ncounter 3: total 6\n"));
    }

    @Test
    public void startReadsTheCommandFilesAndTakesTheClassFromTheCommandLine() throws Exception {
        File dir = Files.createTempDirectory("sniffjdb").toFile();
        // Three sources of commands are read: .sniffjdbrc, breakpoints.ini and the -command file;
        // their breakpoints at 26, 28 and 30 are reached in that order.
        Files.write(new File(dir, ".sniffjdbrc").toPath(), ("stop at " + C + ":26\n").getBytes());
        Files.write(new File(dir, "breakpoints.ini").toPath(), ("break at " + C + ":28\n").getBytes());
        Files.write(new File(dir, "commands").toPath(), ("stop at " + C + ":30\n").getBytes());
        // The class and its argument "x" after the options become the program to run, so a bare
        // run echoes "run C x".
        DebuggerSession s = start(dir, "-command", "commands", C, "x");
        s.call("run", "run " + C + " x");
        s.waitFor("Counter.java:26 reached.");
        s.call("cont", "Counter.java:28 reached.");
        s.call("cont", "Counter.java:30 reached.");
        // The argument "x" is not a number, and the debuggee reports that before ending.
        s.call("cont", "not a number: x");
        s.close();
    }

    @Test
    public void launchTakesArgumentsRunsSuspendedAndLoadsClasses() throws Exception {
        DebuggerSession s = start();
        // The VM starts suspended, so the breakpoint set afterwards in add is still reached on
        // cont.
        s.call("runsuspended " + C, "VirtualMachine started");
        s.call("stop in " + C + ".add", "add.");
        s.call("cont", "Counter.java:15 reached.");
        s.call("load java.util.zip.CRC32", "Class \"java.util.zip.CRC32\" loaded.");
        s.call("clear in " + C + ".add", "Deleted breakpoint");
        s.call("cont", "Program exited");
        // Both "set args" and "setargs" replace the program's arguments, which its output echoes
        // as "one" and then "two".
        s.call("set args one", "(sniffjdb) ");
        s.call("run", "one 3: total 6");
        s.call("setargs two", "Program exited");
        s.call("run", "run " + C + " two");
        s.waitFor("two 3: total 6");
        s.close();
    }

    @Test
    public void attachesDetachesAndShutsTheRemoteVmDown() throws Exception {
        // Binding port 0 lets the system pick a port; each socket is closed again before its
        // debuggee listens on that port.
        int port1 = freePort(), port2 = freePort();
        Process first = debuggee(port1);
        Process second = debuggee(port2);
        DebuggerSession s = start("-host", "localhost", "-port", String.valueOf(port1));
        s.call("connect", "VirtualMachine started");
        // A plain exit on an attached VM only suggests "exit remoteshutdown"; detach then lets the
        // first debuggee run to its end.
        s.call("exit", "'exit remoteshutdown'");
        s.call("detach", "Program exited");
        assertTrue(first.waitFor(30, TimeUnit.SECONDS));
        s.call("connecthost localhost " + port2, "VirtualMachine started");
        // This form shuts the second remote VM down, and the process ends.
        s.call("exit remoteshutdown", "Program exited");
        assertTrue(second.waitFor(30, TimeUnit.SECONDS));
        s.close();
    }

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The debuggee, waiting for a debugger on the port. */
    static Process debuggee(int port) throws Exception {
        Process p = new ProcessBuilder("java",
            "-agentlib:jdwp=transport=dt_socket,server=y,suspend=y,address=localhost:" + port,
            "-cp", DebuggerSession.CLASSES, C).start();
        // Reading the first byte waits for JDWP's listening message on stdout, so connect is not
        // tried before the socket is open.
        p.getInputStream().read();
        return p;
    }

    @Test
    public void breakpointsInEachFormAreSetListedAndCleared() throws Exception {
        DebuggerSession s = start();
        // "break file line" and "stop class line" both set breakpoints; before run they are listed
        // as inactive.
        s.call("break Counter.java 24", "line 24.");
        s.call("stop " + C + " 23", "line 23.");
        s.call("info break", "Inactive Breakpoints:");
        s.call("run " + C, "Counter.java:23 reached.");
        s.call("breaks", "Counter.java:24");
        // Clearing 23 and setting it again, followed by two cont commands, reaches 24 first and
        // then 23 again.
        s.call("clear " + C + " 23", "Deleted breakpoint");
        s.call("break Counter.java 23", "line 23.");
        s.call("cont", "Counter.java:24 reached.");
        s.call("cont", "Counter.java:23 reached.");
        s.call("clearall", "Deleted breakpoint");
        s.call("breaks", "(sniffjdb) ");
        s.call("cont", "done");
        // After clearall no breakpoint is reached until the program is done.
        assertFalse(s.close().contains("reached."));
    }

    @Test
    public void breakpointsAreSavedAndReadBackAtTheNextStart() throws Exception {
        DebuggerSession s = start();
        s.call("break Counter.java 24", "line 24.");
        s.call("stop in " + C + ".add", "add.");
        // quit writes breakpoints.ini; the "stop in" command is saved as "break in".
        s.call("quit", "Saving breakpoints ... done.");
        s.close();
        assertEquals("break Counter.java 24\nbreak in " + C + ".add\n",
            new String(Files.readAllBytes(new File(s.dir, "breakpoints.ini").toPath())));

        s = start(s.dir);
        s.call("run " + C, "Counter.java:15 reached.");
        s.call("cont", "Counter.java:24 reached.");
        s.call("clearall", "Deleted breakpoint");
        s.call("cont", "done");
        s.close();
    }

    @Test
    public void caughtExceptionsStopUntilIgnored() throws Exception {
        DebuggerSession s = start();
        s.call("stop at " + C + ":26", "line 26.");
        s.call("run " + C, "Counter.java:26 reached.");
        s.call("catch java.lang.IllegalArgumentException", "(sniffjdb) ");
        // ignore without a class lists the exceptions being caught.
        s.call("ignore", "Exception 1: java.lang.IllegalArgumentException");
        // NumberFormatException is a subclass of IllegalArgumentException, so the catch stops at
        // it.
        s.call("cont", "Throwed Exception instance of java.lang.NumberFormatException");
        s.call("ignore java.lang.IllegalArgumentException", "Ignoring exception: java.lang.IllegalArgumentException");
        // repeated, an ignore ignores again, or does nothing where it found nothing
        s.send("!!");
        String repeated = s.call("ignore", "No exceptions currently catched.");
        s.send("!!");
        repeated += s.call("cont", "not a number: counter");
        // The assertion message is the repeated commands' output, shown if an error appears in it.
        assertFalse(repeated, repeated.contains("Error"));
        s.close();
    }

    @Test
    public void runControlStepsSuspendsResumesAndKills() throws Exception {
        DebuggerSession s = inAdd();
        s.call("step", "Counter.java:16:xxx");
        s.call("step out", "Counter.java:23:xxx");
        s.call("next", "Counter.java:24:xxx");
        s.call("finish", "Counter.java:15 reached.");
        s.call("itrace on", "(sniffjdb) ");
        s.call("step over", "Counter.java:15:xxx");
        s.call("itrace off", "(sniffjdb) ");
        s.call("step in", "Counter.java:16:xxx");
        s.call("suspend 1", "(sniffjdb) ");
        s.call("threads", "1 main Suspended");
        s.call("resume 1", "(sniffjdb) ");
        s.call("suspend", "All applicatory threads suspended.");
        s.call("resume", "All applicatory threads resumed.");
        // kill makes the thread throw on cont, and the program ends with that exception.
        s.call("kill 1", "killing thread: main");
        s.call("cont", "java.lang.RuntimeException: Thread killed.");
        s.waitFor("Program exited");
        s.close();
    }

    @Test
    public void stackIsWalkedUpDownAndByFrameNumber() throws Exception {
        DebuggerSession s = inAdd();
        String where = s.call("where", "Counter.java:23(PC: ");
        assertTrue(where.contains("#1  " + C + ".add (I)I at Counter.java:15"));
        s.call("up", "Counter.java:23:xxx");
        assertTrue(s.call("locals", "int i = 1").contains("counter = instance of " + C));
        s.call("down", "Counter.java:15:xxx");
        s.call("frame 2", "main 1: ");
        // Frame 3 lies past the end of the stack, and the reply says so.
        s.call("frame 3", "end of stack\n\n(sniffjdb) main 1: ");
        s.call("locals", "int i = 1");
        s.call("bt all", "main: \n#1  " + C + ".add");
        s.call("backtrace 1", "#2  " + C + ".main");
        s.call("cont", "Counter.java:15 reached.");
        s.call("quit", "Program exited");
        s.close();
    }

    @Test
    public void displaysAreShownAtEachStop() throws Exception {
        DebuggerSession s = inAdd();
        s.call("locals", "int value = 1");
        s.call("display value", "(sniffjdb) ");
        s.call("display", "1: display value");
        s.call("display 1", "1: ");
        s.call("display 2", "No display number 2");
        // At each stop the displays are printed as a numbered block.
        s.call("step", "0: Displayed Values = {\n1: \n}");
        s.call("undisplay 1", "(sniffjdb) ");
        // After undisplay, a step prints no display block.
        assertFalse(s.call("step", "Counter.java:23:xxx").contains("Displayed Values"));
        s.call("quit", "Program exited");
        s.close();
    }

    @Test
    public void threadsGroupsAndClassesAreListed() throws Exception {
        DebuggerSession s = inAdd();
        s.call("threads", "ThreadGroup main in system:\n1 main At Breakpoint");
        s.call("threadgroups", "main instance of java.lang.ThreadGroup");
        s.call("threadgroup system", "(sniffjdb) ");
        s.call("threads", "Reference Handler");
        s.call("threads main", "1 main At Breakpoint");
        s.call("threadgroup main", "(sniffjdb) ");
        s.call("thread 1", "main 0: ");
        // No thread has the number 9, so the command reports that it was not found.
        s.call("thread 9", "Thread 9 not found.");
        s.call("classes", "class " + C + " from file Counter.java");
        s.call("methods " + C, " add (I)I");
        s.call("quit", "Program exited");
        s.close();
    }

    @Test
    public void helpVersionAndTraceCommands() throws Exception {
        DebuggerSession s = start();
        s.call("?", "!!                           -- repeat last command");
        s.call("help VMStart", "com.sun.jdi.CommandLineLaunch");
        s.call("show", "Version: sniffjdijdb 1.0");
        s.call("about", "Command line interface by");
        s.call("!!", "Command line interface by");
        s.call("gc", "Not yet supported !");
        // trace needs a running VM, and this session has not started one.
        s.call("trace", "VM not started or already exited!");
        s.close();
    }

    @Test
    public void anErrorWhileACommandIsReadLeavesTheSessionRunning() throws Exception {
        DebuggerSession s = start();
        // run with no class and no class from the command line prints its usage.
        s.call("run", "run <class> [args]");
        // A malformed break throws inside the command; the error is reported, and the following
        // show proves the session still reads commands.
        s.call("break '", "Error executing command \"break '\" (java.lang.StringIndexOutOfBoundsException");
        s.call("show", "Version: sniffjdijdb 1.0");
        s.close();
    }
}
