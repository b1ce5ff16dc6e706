// Replacement of sun.tools.debug, written over JDI (com.sun.jdi): what RemoteDebugger reports.
package sun.tools.debug;

public interface DebuggerCallback {
    /** A line the debuggee printed. */
    void printToConsole(String text) throws Exception;

    /** The thread stopped at a breakpoint or at the end of a step; it stays suspended. */
    void breakpointEvent(RemoteThread t) throws Exception;

    void exceptionEvent(RemoteThread t, String className) throws Exception;

    void threadDeathEvent(RemoteThread t) throws Exception;

    /** The debuggee VM has ended; called once. */
    void quitEvent() throws Exception;
}
