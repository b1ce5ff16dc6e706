// Replacement of sun.tools.debug, written over JDI (com.sun.jdi): a frame of a thread's stack.
package sun.tools.debug;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Location;
import com.sun.jdi.StackFrame;

import java.util.List;

public class RemoteStackFrame {
    final RemoteThread thread;
    final int index;
    final Location loc;
    StackFrame sf;

    RemoteStackFrame(RemoteThread thread, int index, StackFrame sf) {
        this.thread = thread;
        this.index = index;
        this.sf = sf;
        loc = sf.location();
    }

    RemoteDebugger dbg() {
        return thread.dbg;
    }

    /** The JDI frame, fetched again at the same depth once the thread has been resumed. */
    StackFrame frame() throws Exception {
        try {
            sf.thread();
        } catch (InvalidStackFrameException e) {
            sf = thread.thread().frame(index);
        }
        return sf;
    }

    public int getLineNumber() {
        return loc.lineNumber();
    }

    public String getMethodName() {
        return loc.method().name();
    }

    public RemoteClass getRemoteClass() {
        return dbg().clazz(loc.declaringType());
    }

    public int getPC() {
        return (int) loc.codeIndex();
    }

    /** The variable in scope of this name, else one out of scope, else "this", else null. */
    public RemoteStackVariable getLocalVariable(String name) throws Exception {
        RemoteStackVariable[] vars = getLocalVariables();
        RemoteStackVariable found = null;
        for (int i = 0; i < vars.length; i++) {
            if (vars[i].getName().equals(name)) {
                if (vars[i].inScope())
                    return vars[i];
                if (found == null)
                    found = vars[i];
            }
        }
        if (found == null && name.equals("this") && frame().thisObject() != null)
            found = new RemoteStackVariable(this, null, true);
        return found;
    }

    public RemoteStackVariable[] getLocalVariables() throws Exception {
        List all, visible;
        try {
            all = loc.method().variables();
            visible = frame().visibleVariables();
        } catch (AbsentInformationException e) {
            return new RemoteStackVariable[0];
        }
        RemoteStackVariable[] vars = new RemoteStackVariable[all.size()];
        for (int i = 0; i < vars.length; i++)
            vars[i] = new RemoteStackVariable(this, (LocalVariable) all.get(i), visible.contains(all.get(i)));
        return vars;
    }
}
