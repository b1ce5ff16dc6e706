// Replacement of sun.tools.debug, written over JDI (com.sun.jdi): a boolean value of the debuggee.
package sun.tools.debug;

import com.sun.jdi.Value;

public class RemoteBoolean extends RemoteValue {
    RemoteBoolean(RemoteDebugger dbg, Value value) {
        super(dbg, value);
    }
}
