// Replacement of sun.tools.debug, written over JDI (com.sun.jdi): a long value of the debuggee.
package sun.tools.debug;

import com.sun.jdi.Value;

public class RemoteLong extends RemoteValue {
    RemoteLong(RemoteDebugger dbg, Value value) {
        super(dbg, value);
    }
}
