// Replacement of sun.tools.debug, written over JDI (com.sun.jdi): a int value of the debuggee.
package sun.tools.debug;

import com.sun.jdi.Value;

public class RemoteInt extends RemoteValue {
    RemoteInt(RemoteDebugger dbg, Value value) {
        super(dbg, value);
    }
}
