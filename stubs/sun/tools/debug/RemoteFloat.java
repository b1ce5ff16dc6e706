// Replacement of sun.tools.debug, written over JDI (com.sun.jdi): a float value of the debuggee.
package sun.tools.debug;

import com.sun.jdi.Value;

public class RemoteFloat extends RemoteValue {
    RemoteFloat(RemoteDebugger dbg, Value value) {
        super(dbg, value);
    }
}
