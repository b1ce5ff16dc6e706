/*
 * End-to-end tests that start the old-API debugger in its own JVM through DebuggerSession, type
 * commands on its input and wait for text on its console. Each test starts a session in a fresh
 * folder, drives it with call (send, then wait for the expected text) and ends with quit. waitFor
 * moves a mark past each match, so every expected text must come after the one before it, and the
 * order of the waits follows the order of the output. The debuggee is the Counter class, and
 * breakpoints name its source lines.
 */
package COM.nornevel.sniffjdb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import COM.nornevel.DebuggerSession;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

/** The jobs of the old-API debugger, run as a user runs it (README's start command, typed commands). */
public class SniffJdbTest {
    static final String COUNTER = DebuggerSession.DEBUGGEE;

    /**
     * Each session gets a fresh temporary folder as its home and working directory, so an rc file
     * written for one test cannot reach another.
     */
    static DebuggerSession start(String... args) throws Exception {
        return start(Files.createTempDirectory("sniffjdb").toFile(), args);
    }

    static DebuggerSession start(File dir, String... args) throws Exception {
        // DebuggerSession.start puts "-sniffdir ." and "-classpath" before args and returns only
        // at the first "(sniffjdb) " prompt, so a test's first command is typed at a ready
        // debugger.
        return DebuggerSession.start("COM.nornevel.sniffjdb.SniffJdb", dir, args);
    }

    static String quit(DebuggerSession s) throws Exception {
        // close shuts the input and waits up to 30 s for the process to end, and it fails if the
        // process does not end.
        s.send("quit");
        return s.close();
    }

    /** Waits for the end of the program and for the next debuggee VM, which loads the class again. */
    static String exited(DebuggerSession s) throws Exception {
        // After "program exited" the debugger starts another debuggee VM and loads the class
        // there. Waiting for that class line as well keeps it from being matched by the next call.
        // Both stretches come back joined, so a check can look at the program's own output.
        return s.waitFor("program exited") + s.waitFor("Counter)0x");
    }

    @Test
    public void stopsAtALineShowsTheStackAndRunsToTheEnd() throws Exception {
        DebuggerSession s = start(COUNTER);
        s.call("stop at " + COUNTER + ":26", "line 26.");
        s.call("run", "Counter.java:26:");
        // The dump goes down to the launcher frame in WaitingMain.java, so waiting for that name
        // means the whole stack has arrived; frame #1 is the stopped main.
        assertTrue(s.call("where", "WaitingMain.java").contains("#1  COM.nornevel.debuggee.Counter.main at Counter.java:26\n"));
        s.call("cont", "program exited");
        s.waitFor("Counter)0x");    // the class loaded into the next debuggee VM
        // output() holds everything printed so far, so the program's lines are found there
        // wherever the waits left the mark.
        assertTrue(s.output().contains("counter 3: total 6\n") && s.output().contains("done\n"));
        quit(s);
    }

    @Test
    public void startLoadsTheClassReadsTheRcFileReloadsAndQuits() throws Exception {
        File dir = Files.createTempDirectory("sniffjdb").toFile();
        // The rc file in the session folder is read at start; its stop command is what prints
        // "Breakpoint 0" before any command is typed.
        Files.write(new File(dir, ".sniffjdbrc").toPath(), ("stop at " + COUNTER + ":26\n").getBytes());
        // The JVM options come before the class name, and alpha and beta follow it as the
        // program's arguments; they show up in the echoed run line, and the test expects the first
        // one to lead the program's count lines.
        DebuggerSession s = start(dir, "-mx64m", "-Dsome=1", COUNTER, "alpha", "beta");
        s.waitFor("Breakpoint 0 at x: file Counter.java, line 26.");
        assertTrue(s.output().contains("(COM.nornevel.debuggee.Counter)0x"));
        assertTrue(s.call("run", "Counter.java:26:").contains("run COM.nornevel.debuggee.Counter alpha beta\n"));
        assertTrue(s.output().contains("alpha 3: total 6\n"));
        s.send("reload " + COUNTER);
        s.waitFor("reloading sniffjdb ...");
        s.waitFor("Counter)0x");
        s.call("run", "Counter.java:26:");
        quit(s);
    }

    @Test
    public void loadSetArgsAndRun() throws Exception {
        DebuggerSession s = start(COUNTER);
        // load prints the class object, and an unknown simple name gets a hint to use the
        // qualified name.
        assertTrue(s.call("load java.util.Vector", "loaded").contains("(java.util.Vector)0x"));
        s.call("load Nope", "Nope not found\ntry the fully qualified class name");
        s.send("run " + COUNTER + " one");
        assertTrue(exited(s).contains("one 3: total 6\n"));
        // "set args" and "setargs" both replace the arguments of a plain run, shown by "two" and
        // then "three" in the output.
        s.send("set args two");
        s.send("run");
        assertTrue(exited(s).contains("run COM.nornevel.debuggee.Counter two\nrunning ...\n"));
        assertTrue(s.output().contains("two 3: total 6\n"));
        s.send("setargs three");
        s.send("run");
        assertTrue(exited(s).contains("three 3: total 6\n"));
        quit(s);
    }

    @Test
    public void attachesWithHostAndPasswordAndWithConnect() throws Exception {
        // Two debuggee JVMs listen on JDWP: the first is reached with -host and -password, the
        // second with connect.
        Process[] remote = new Process[2];
        int[] port = new int[2];
        for (int i = 0; i < 2; i++) {
            // Port 0 lets the system pick a free port, which is released again so that the
            // debuggee can listen on it.
            try (ServerSocket free = new ServerSocket(0)) {
                port[i] = free.getLocalPort();
            }
            remote[i] = new ProcessBuilder("java", "-agentlib:jdwp=transport=dt_socket,server=y,suspend=n,address=localhost:"
                + port[i], "-cp", DebuggerSession.CLASSES, "sun.tools.debug.WaitingMain").start();
            // Reading one byte waits until the JVM has printed its listening line, so the debugger
            // does not attach before the port is open.
            remote[i].getInputStream().read();    // "Listening for transport ..."
        }
        try {
            // The port number is given as the -password value.
            DebuggerSession s = start("-host", "localhost", "-password", "" + port[0], COUNTER);
            assertTrue(s.output().contains("connecting to process ..."));
            s.call("stop at " + COUNTER + ":26", "line 26.");
            s.call("run", "Counter.java:26:");
            s.send("cont");
            exited(s);    // the remote program ends; the next debuggee VM is a local one
            // Once its program is over, the first remote JVM must end by itself within 30 s.
            assertTrue(remote[0].waitFor(30, java.util.concurrent.TimeUnit.SECONDS));
            s.call("connect localhost:" + port[1], "connecting to process ...");
            s.waitFor("Counter)0x");
            s.send("stop at " + COUNTER + ":26");
            s.call("run", "Counter.java:26:");
            assertTrue(s.call("where", "WaitingMain.java").contains("Counter.main at Counter.java:26"));
            quit(s);
        } finally {
            remote[0].destroy();
            remote[1].destroy();
        }
    }

    @Test
    public void breakpointsInEachFormListedClearedAndSetAgain() throws Exception {
        DebuggerSession s = start(COUNTER);
        // Breakpoints are numbered from 0 in the order they are set, whatever form the command
        // takes; "stop in" and a bare "Class.method" give the method's first line.
        s.call("stop at " + COUNTER + ":22", "Breakpoint 0 at x: file Counter.java, line 22.");
        s.call("break " + COUNTER + ":23", "Breakpoint 1 at x: file Counter.java, line 23.");
        s.call("stop " + COUNTER + " 24", "Breakpoint 2 at x: file Counter.java, line 24.");
        s.call("stop in " + COUNTER + ".add", "Breakpoint 3 at x: file Counter.java, line 15.");
        s.call("stop Counter.java 26", "Breakpoint 4 at x: file Counter.java, line 26.");
        s.call("stop " + COUNTER + ".main", "Breakpoint 5 at x: file Counter.java, line 20.");
        // A bare stop lists the breakpoints, and waiting for "5 breakpoint" reads the list through
        // to its last entry.
        assertTrue(s.call("stop", "5 breakpoint").contains("3 breakpoint in COM.nornevel.debuggee.Counter.add at Counter.java:15\n"));
        s.call("clear at " + COUNTER + ":22", "Deleted breakpoint 0");
        s.call("clear in " + COUNTER + ".add", "Deleted breakpoint 3");
        s.call("clear Counter.java 24", "Deleted breakpoint 2");
        s.call("clear " + COUNTER + ".main", "Deleted breakpoint 5");
        s.call("stop again", "(sniffjdb) ");
        // A bare clear lists too; after the four deletions only breakpoints 1 and 4 are left, and
        // 0 is gone.
        String list = s.call("clear", "4 breakpoint");
        assertTrue(list.contains("1 breakpoint in COM.nornevel.debuggee.Counter at Counter.java:23\n") && !list.contains("0 breakpoint"));
        s.call("run", "Counter.java:23:");
        s.call("cont", "Counter.java:23:");
        s.call("clear at " + COUNTER + ":23", "Deleted breakpoint 1");
        s.call("cont", "Counter.java:26:");
        quit(s);
    }

    @Test
    public void catchListIgnoreAndStopAtTheException() throws Exception {
        DebuggerSession s = start(COUNTER);
        s.call("catch", "no exceptions caught");
        s.call("catch java.lang.ThreadDeath", "(sniffjdb) ");
        s.call("ignore java.lang.ThreadDeath", "(sniffjdb) ");
        // Ignoring ThreadDeath takes it out again, so the list is empty once more.
        s.call("catch", "no exceptions caught");
        s.call("catch Nope", "invalid exception name: Nope");
        s.call("catch java.lang.ThreadDeath", "(sniffjdb) ");
        s.call("catch", "  java.lang.ThreadDeath\n");
        s.call("stop at " + COUNTER + ":23", "line 23.");
        s.call("run", "Counter.java:23:");
        // Killing thread 1, main, throws ThreadDeath in it; with ThreadDeath caught, the debugger
        // reports the exception where the thread stood.
        s.call("kill 1", "killing thread: main");
        assertTrue(s.waitFor("Counter.java:23:").contains("exception: java.lang.ThreadDeath\n"));
        s.send("cont");
        exited(s);
        quit(s);
    }

    @Test
    public void stepNextFinishSuspendResumeAndKill() throws Exception {
        DebuggerSession s = start(COUNTER);
        s.call("stop at " + COUNTER + ":23", "line 23.");
        s.call("run", "Counter.java:23:");
        s.call("step", "Counter.java:15:");
        s.call("next", "Counter.java:16:");
        s.call("finish", "Counter.java:23:");
        s.call("next", "Counter.java:24:");
        s.call("suspend 1", "(sniffjdb) main 0: ");
        s.call("resume 1", "counter 1: total 1\n");
        s.waitFor("Counter.java:23:");
        s.call("suspend", "All applicatory threads suspended.");
        s.call("resume", "counter 2: total 3\n");
        s.waitFor("Counter.java:23:");
        assertTrue(s.output().contains("All applicatory threads resumed."));
        s.call("kill Nope", "invalid threadgroup: Nope");
        // Killing the debuggee's thread group ends the program before its third count, and
        // afterwards step finds nothing suspended.
        s.call("kill " + COUNTER, "killing threadgroup: " + COUNTER);
        assertFalse(exited(s).contains("counter 3"));
        s.call("step", "Nothing suspended.");
        quit(s);
    }

    @Test
    public void whereUpDownFrameAndLocals() throws Exception {
        DebuggerSession s = start(COUNTER);
        s.call("stop in " + COUNTER + ".add", "line 15.");
        s.call("run", "Counter.java:15:");
        // the stop's prompt comes from another thread: it must not fall into the next output
        s.waitFor("(sniffjdb) main 0: ");
        assertTrue(s.call("where", "WaitingMain.java").contains("#1  COM.nornevel.debuggee.Counter.add at Counter.java:15\n"
            + "#2  COM.nornevel.debuggee.Counter.main at Counter.java:23\n"));
        // "bt" with a thread id and "backtrace all" print the same kind of dump as where, the
        // latter headed by each thread's name.
        assertTrue(s.call("bt 1", "WaitingMain.java").contains("#2  COM.nornevel.debuggee.Counter.main"));
        assertTrue(s.call("backtrace all", "WaitingMain.java").contains("main: \n#1  COM.nornevel.debuggee.Counter.add"));
        // up moves to the caller's frame, and the prompt then shows frame 1 ("main 1").
        s.call("up", "Counter.java:23:");
        assertTrue(s.call("locals", "counter= ").contains("Method Arguments:\n  args= (java.lang.String[])0x"));
        assertTrue(s.call("where", "WaitingMain.java").contains("(sniffjdb) main 1: #2  COM.nornevel.debuggee.Counter.main"));
        s.call("down", "Counter.java:15:");
        assertTrue(s.call("locals", "Local Variables:").contains("  value= 1\n"));
        s.call("up 9", "end of stack");
        s.call("frame 3", "in jdk.internal.reflect.NativeMethodAccessorImpl.invoke0");
        s.call("frame", "Counter.java:15:");
        quit(s);
    }

    @Test
    public void displayUndisplayAndPrint() throws Exception {
        DebuggerSession s = start(COUNTER);
        s.call("stop at " + COUNTER + ":24", "line 24.");
        s.call("run", "Counter.java:24:");
        s.send("display counter.total");
        // Displays are numbered from 0 in the order they are added, and at each later stop their
        // values are printed as one block.
        s.call("display sum", "(sniffjdb) main 0: ");
        s.call("display", "2: display sum");
        s.call("display 2", "2: \n");
        assertTrue(s.call("cont", "Counter.java:24:").contains("0: Displayed Values = {\n1: \n2: \n}"));
        s.send("undisplay 1");
        s.send("undisplay sum");
        s.send("display");
        // After undisplay by number and by name, the show output no longer mentions display.
        assertFalse(s.call("show", "Version").contains("display"));
        s.call("print nope[0]", "(sniffjdb) main 0: ");    // no variable: its window shows the error
        s.call("clear at " + COUNTER + ":24", "Deleted breakpoint 0");
        s.send("cont");
        exited(s);    // no current thread now; the window is used again
        // With no current thread, a static field is still found through its class name.
        s.call("print java.lang.Integer.MAX_VALUE", "Found class java.lang.Integer in java.lang.Integer.MAX_VALUE");
        quit(s);
    }

    @Test
    public void threadsGroupsClassesMethodsMemoryAndGc() throws Exception {
        DebuggerSession s = start(COUNTER);
        // threadgroups numbers the groups from 1.
        assertTrue(s.call("threadgroups", "3. ").contains("1. (java.lang.ThreadGroup)0x"));
        s.call("stop at " + COUNTER + ":23", "line 23.");
        s.call("run", "Counter.java:23:");
        // the stop's prompt comes from another thread: it must not fall into the next output
        s.waitFor("(sniffjdb) main 0: ");
        assertTrue(s.call("threads", "main at breakpoint").contains("Group COM.nornevel.debuggee.Counter:\n1 main"));
        // threadgroup picks the group that a bare threads lists, while a name after threads lists
        // that group instead.
        s.call("threadgroup system", "(sniffjdb) main 0: ");
        s.call("threads", "Group system:");
        s.waitFor(" main at breakpoint");
        s.call("threadgroup Nope", "Invalid threadgroup name: Nope");
        assertTrue(s.call("threads main", "main at breakpoint").contains("Group main:\n1 "));
        // Only the header of the class list is waited for here; the line for Counter is awaited on
        // its own because the list goes on past the header.
        assertTrue(s.call("classes", "** loaded classes **").length() > 0);
        s.waitFor("(COM.nornevel.debuggee.Counter)0x");
        assertTrue(s.call("methods " + COUNTER, "void main(java.lang.String[])").contains("int add(int)\n"));
        s.call("memory", "free memory available: ");
        s.call("gc", "garbage collection done");
        s.call("thread 99", "Thread 99 not found.");
        quit(s);
    }

    @Test
    public void helpAboutShowRepeatInfoAndTraces() throws Exception {
        DebuggerSession s = start(COUNTER);
        // help and ? print the command list, and !! repeats the last command, here show.
        s.call("help", "!!                           -- repeat last command");
        s.call("?", "Command List:");
        s.call("about", "Example Institute");
        s.call("show", "Version: sniffjdb 1.12");
        s.call("!!", "Version: sniffjdb 1.12");
        s.call("stop at " + COUNTER + ":23", "line 23.");
        s.call("info break", "0 breakpoint in COM.nornevel.debuggee.Counter at Counter.java:23");
        s.send("trace on");
        // With trace on, JDI calls are echoed in lines marked "[JDI: ".
        s.call("threadgroups", "[JDI: ");
        s.call("trace off", "(sniffjdb) ");
        s.call("run", "Counter.java:23:");
        // itrace can be switched on and off at a stop, and steps still end where expected.
        s.call("itrace on", "(sniffjdb) main 0: ");
        s.call("step", "Counter.java:23:");
        s.call("itrace off", "(sniffjdb) main 0: ");
        s.call("step", "Counter.java:15:");
        quit(s);
    }

    // The rules and error paths the jobs rest on

    @Test
    public void errorsAreReportedAndTheSessionGoesOn() throws Exception {
        // No class is given, so run can only print its usage.
        DebuggerSession s = start();
        s.call("run", "run <class> [args] (no class defined)");
        s.call("methods Nope", "runtime exception:java.lang.RuntimeException: invalid class name: Nope");
        s.call("where 99", "illegal thread id: 99");
        s.call("kill 99", "illegal thread id: 99");
        s.call("locals", "no default thread");
        s.call("frob", "unknown command: frob");
        s.call("stop at 9x:1", "syntax error, try:");
        s.call("stop at java.lang.Nope:1", "invalid class name: java.lang.Nope");
        s.call("stop at " + COUNTER + ":2", "No code at line 2 in COM.nornevel.debuggee.Counter");
        // thread 1 selects Reference Handler without suspending it, so locals fails with the
        // runtime exception and the session goes on.
        s.call("thread 1", "(sniffjdb) Reference Handler 0: ");
        s.call("locals", "runtime exception:java.lang.IllegalAccessError: thread Reference Handler is not suspended");
        quit(s);
    }

    @Test
    public void threadIdsAreThoseThreadsListsAndSelectTheThread() throws Exception {
        DebuggerSession s = start(COUNTER);
        String list = s.call("threads", " main cond. waiting");
        // The id of main is cut from the list's last line, between the line's start and " main"; a
        // last line "7 main cond. waiting" gives "7".
        String id = list.substring(list.lastIndexOf('\n') + 1, list.lastIndexOf(" main"));
        assertTrue(list.contains("\n1 Reference Handler "));
        s.call("thread " + id, "(sniffjdb) main 0: ");
        assertTrue(s.call("where", "WaitingMain.java").contains("java.lang.Object.wait"));
        s.call("thread 1", "(sniffjdb) Reference Handler 0: ");
        s.call("stop at " + COUNTER + ":26", "line 26.");
        // The prompt after run names main, the thread that hit the breakpoint, not the thread
        // selected before.
        assertTrue(s.call("run", "Counter.java:26:").contains("running ...\n\n(sniffjdb) main 0: "));
        quit(s);
    }

    @Test
    public void afterTheEndEveryBreakpointComesBackWithItsNumberAndOldThreadsAreForgotten() throws Exception {
        DebuggerSession s = start(COUNTER);
        s.call("stop at " + COUNTER + ":24", "line 24.");
        s.call("stop at " + COUNTER + ":26", "line 26.");
        s.call("stop at " + COUNTER + ":23", "line 23.");
        // Breakpoints 0, 1 and 2 are set first, then 0 and 2 are deleted; the next one gets 3, so
        // numbers are not reused.
        s.call("clear at " + COUNTER + ":24", "Deleted breakpoint 0");
        s.call("run", "Counter.java:23:");
        s.call("threads", "main at breakpoint");
        s.call("clear at " + COUNTER + ":23", "Deleted breakpoint 2");
        s.call("cont", "Counter.java:26:");
        s.call("stop at " + COUNTER + ":23", "Breakpoint 3 at x");
        s.send("cont");
        exited(s);
        String restart = s.call("threads", "Group system:");
        String list = s.call("stop", "3 breakpoint");
        // After the restart no breakpoint is reported again, yet the list still holds 1 and 3
        // under their old numbers.
        assertFalse(restart.contains("Deleted") || restart.contains("Breakpoint "));
        assertTrue(list.contains("1 breakpoint in COM.nornevel.debuggee.Counter at Counter.java:26\n"));
        s.call("run", "Counter.java:23:");
        s.call("clear at " + COUNTER + ":23", "Deleted breakpoint 3");
        s.call("cont", "Counter.java:26:");
        quit(s);
    }

    @Test
    public void reloadOfAClassLoadsItAndSetsTheBreakpointsAgain() throws Exception {
        DebuggerSession s = start(COUNTER);
        s.call("stop at " + COUNTER + ":26", "line 26.");
        // Reloading another class leaves the breakpoint in Counter in force.
        s.send("reload java.util.Vector");
        s.waitFor("(java.util.Vector)0x");
        s.send("reload " + COUNTER);
        s.waitFor("(COM.nornevel.debuggee.Counter)0x");
        s.call("run", "Counter.java:26:");
        quit(s);
    }

    @Test
    public void commandsTypedAheadAreAllRun() throws Exception {
        DebuggerSession s = start(COUNTER);
        // Three commands in one write, one per line, are all run and print in order.
        s.send("show\nabout\nshow");
        s.waitFor("Version: sniffjdb 1.12");
        s.waitFor("Example Institute");
        s.waitFor("Version: sniffjdb 1.12");
        quit(s);
    }
}
