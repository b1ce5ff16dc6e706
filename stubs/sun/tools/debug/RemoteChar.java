// Replacement of sun.tools.debug, written over JDI (com.sun.jdi): a char value of the debuggee.
package sun.tools.debug;

import com.sun.jdi.Value;

public class RemoteChar extends RemoteValue {
    RemoteChar(RemoteDebugger dbg, Value value) {
        super(dbg, value);
    }
}
