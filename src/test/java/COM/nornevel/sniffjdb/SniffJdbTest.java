package COM.nornevel.sniffjdb;

import static org.junit.Assert.assertTrue;

import COM.nornevel.DebuggerSession;

import org.junit.Test;

public class SniffJdbTest {
    static final String COUNTER = DebuggerSession.DEBUGGEE;

    static DebuggerSession start(String... args) throws Exception {
        String[] all = new String[args.length + 4];
        all[0] = "-sniffdir";
        all[1] = ".";
        all[2] = "-classpath";
        all[3] = DebuggerSession.CLASSES;
        System.arraycopy(args, 0, all, 4, args.length);
        DebuggerSession s = new DebuggerSession("COM.nornevel.sniffjdb.SniffJdb", all);
        s.waitFor("(sniffjdb) ");
        return s;
    }

    static String quit(DebuggerSession s) throws Exception {
        s.send("quit");
        return s.close();
    }

    @Test
    public void stopsAtALineShowsTheStackAndRunsToTheEnd() throws Exception {
        DebuggerSession s = start(COUNTER);
        s.call("stop at " + COUNTER + ":26", "line 26.");
        s.call("run", "Counter.java:26:");
        assertTrue(s.call("where", "WaitingMain").contains("#1  COM.nornevel.debuggee.Counter.main at Counter.java:26\n"));
        s.call("cont", "program exited");
        s.waitFor("Counter)0x");    // the class loaded into the next debuggee VM
        assertTrue(s.output().contains("counter 3: total 6\n") && s.output().contains("done\n"));
        quit(s);
    }
}
