// Replacement of sun.tools.debug, written over JDI (com.sun.jdi): a double value of the debuggee.
package sun.tools.debug;

import com.sun.jdi.Value;

public class RemoteDouble extends RemoteValue {
    RemoteDouble(RemoteDebugger dbg, Value value) {
        super(dbg, value);
    }
}
