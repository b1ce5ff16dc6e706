// Replacement of sun.tools.debug, written over JDI (com.sun.jdi): a thread group of the debuggee.
package sun.tools.debug;

import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;

import java.util.Vector;

public class RemoteThreadGroup extends RemoteObject {
    RemoteThreadGroup(RemoteDebugger dbg, ThreadGroupReference ref) {
        super(dbg, ref);
    }

    public String getName() throws Exception {
        return ((ThreadGroupReference) value).name();
    }

    /** The group's threads, then with recurse those of its subgroups; never the idle thread. */
    public RemoteThread[] listThreads(boolean recurse) throws Exception {
        Vector v = new Vector();
        add((ThreadGroupReference) value, recurse, v);
        RemoteThread[] r = new RemoteThread[v.size()];
        v.copyInto(r);
        return r;
    }

    void add(ThreadGroupReference g, boolean recurse, Vector v) {
        for (ThreadReference t : g.threads()) {
            if (!t.equals(dbg.agent))
                v.addElement(dbg.object(t));
        }
        if (recurse) {
            for (ThreadGroupReference c : g.threadGroups())
                add(c, true, v);
        }
    }

    public void stop() throws Exception {
        RemoteThread[] t = listThreads(true);
        for (int i = 0; i < t.length; i++)
            t[i].stop();
    }
}
