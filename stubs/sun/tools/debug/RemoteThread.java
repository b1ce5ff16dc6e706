// Replacement of sun.tools.debug, written over JDI (com.sun.jdi): a thread of the debuggee.
package sun.tools.debug;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.request.StepRequest;

import java.util.List;

public class RemoteThread extends RemoteObject {
    int current = 0;
    RemoteStackFrame[] frames;    // while suspended
    boolean atBreakpoint;
    String name;

    RemoteThread(RemoteDebugger dbg, ThreadReference ref) {
        super(dbg, ref);
    }

    ThreadReference thread() {
        return (ThreadReference) value;
    }

    /** Called when an event has stopped the thread. */
    void stopped() {
        atBreakpoint = true;
        frames = null;
        current = 0;
    }

    /** The last name read: a prompt may ask for it just as the program ends. */
    public String getName() throws Exception {
        try {
            name = thread().name();
        } catch (VMDisconnectedException e) {
        }
        return name;
    }

    public String getStatus() throws Exception {
        if (thread().isSuspended())
            return atBreakpoint ? "at breakpoint" : "suspended";
        switch (thread().status()) {
        case ThreadReference.THREAD_STATUS_WAIT: return "cond. waiting";
        case ThreadReference.THREAD_STATUS_MONITOR: return "waiting in a monitor";
        case ThreadReference.THREAD_STATUS_SLEEPING: return "sleeping";
        case ThreadReference.THREAD_STATUS_ZOMBIE: return "zombie";
        default: return "running";
        }
    }

    public boolean isSuspended() throws Exception {
        return thread().isSuspended();
    }

    public void suspend() throws Exception {
        if (!isSuspended())
            thread().suspend();
    }

    public void resume() throws Exception {
        atBreakpoint = false;
        frames = null;
        for (int n = thread().suspendCount(); n > 0; n--)
            thread().resume();
    }

    public void cont() throws Exception {
        resume();
    }

    public void stop() throws Exception {
        thread().stop((ObjectReference) dbg.invoke("death"));
        resume();
    }

    public void step(boolean line) throws Exception {
        dbg.step(this, line, StepRequest.STEP_INTO);
    }

    public void next() throws Exception {
        dbg.step(this, true, StepRequest.STEP_OVER);
    }

    /** The frames, innermost first; a running thread is held still while they are read. */
    public RemoteStackFrame[] dumpStack() throws Exception {
        if (frames != null && isSuspended())
            return frames;
        boolean running = !isSuspended();
        if (running)
            thread().suspend();
        try {
            List l = thread().frames();
            RemoteStackFrame[] f = new RemoteStackFrame[l.size()];
            for (int i = 0; i < f.length; i++)
                f[i] = new RemoteStackFrame(this, i, (com.sun.jdi.StackFrame) l.get(i));
            if (!running)
                frames = f;
            return f;
        } finally {
            if (running)
                thread().resume();
        }
    }

    RemoteStackFrame[] suspendedStack() throws Exception {
        if (!isSuspended())
            throw new IllegalAccessError("thread " + getName() + " is not suspended");
        return dumpStack();
    }

    public RemoteStackFrame getCurrentFrame() throws Exception {
        return suspendedStack()[current];
    }

    public int getCurrentFrameIndex() {
        return current;
    }

    public void setCurrentFrameIndex(int index) throws Exception {
        if (index < 0 || index >= suspendedStack().length)
            throw new ArrayIndexOutOfBoundsException(index);
        current = index;
    }

    public void resetCurrentFrameIndex() {
        current = 0;
    }

    public void up(int n) throws Exception {
        setCurrentFrameIndex(current + n);
    }

    public void down(int n) throws Exception {
        setCurrentFrameIndex(current - n);
    }

    public RemoteStackVariable getStackVariable(String name) throws Exception {
        return getCurrentFrame().getLocalVariable(name);
    }

    public RemoteStackVariable[] getStackVariables() throws Exception {
        return getCurrentFrame().getLocalVariables();
    }
}
