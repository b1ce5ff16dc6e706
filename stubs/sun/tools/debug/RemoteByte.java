// Replacement of sun.tools.debug, written over JDI (com.sun.jdi): a byte value of the debuggee.
package sun.tools.debug;

import com.sun.jdi.Value;

public class RemoteByte extends RemoteValue {
    RemoteByte(RemoteDebugger dbg, Value value) {
        super(dbg, value);
    }
}
