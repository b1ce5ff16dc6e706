// Replacement of sun.tools.debug, written over JDI (com.sun.jdi): a short value of the debuggee.
package sun.tools.debug;

import com.sun.jdi.Value;

public class RemoteShort extends RemoteValue {
    RemoteShort(RemoteDebugger dbg, Value value) {
        super(dbg, value);
    }
}
