package COM.nornevel.sniffjdijdb;

import static org.junit.Assert.assertTrue;

import COM.nornevel.DebuggerSession;

import org.junit.Test;

public class SniffJdbTest {

    static DebuggerSession start(String... args) throws Exception {
        String[] all = new String[args.length + 4];
        all[0] = "-sniffdir";
        all[1] = ".";
        all[2] = "-classpath";
        all[3] = DebuggerSession.CLASSES;
        System.arraycopy(args, 0, all, 4, args.length);
        DebuggerSession s = new DebuggerSession("COM.nornevel.sniffjdijdb.SniffJdb", all);
        s.waitFor("(sniffjdb) ");
        return s;
    }

    @Test
    public void runsToABreakpointAndEndsWithTheInput() throws Exception {
        DebuggerSession s = start();
        assertTrue(s.call("help", "Command List:").length() > 0);
        s.waitFor("where [thread id | all]");
        s.call("stop at " + DebuggerSession.DEBUGGEE + ":26", "line 26.");
        s.call("run " + DebuggerSession.DEBUGGEE, "at Counter.java:26 reached.");
        s.call("cont", "done");
        assertTrue(s.output().contains("counter 1: total 1\ncounter 2: total 3\ncounter 3: total 6\n"));
        assertTrue(s.close().contains("Input stream closed."));
    }
}
