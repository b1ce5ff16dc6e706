// Replacement of sun.tools.debug, written over JDI (com.sun.jdi): a value of the debuggee.
package sun.tools.debug;

import com.sun.jdi.Value;

public abstract class RemoteValue {
    final RemoteDebugger dbg;
    final Value value;

    RemoteValue(RemoteDebugger dbg, Value value) {
        this.dbg = dbg;
        this.value = value;
    }

    /** Reads an object id as description() shows it, with or without "0x". */
    public static int fromHex(String s) {
        return (int) Long.parseLong(s.startsWith("0x") ? s.substring(2) : s, 16);
    }

    public boolean isObject() {
        return false;
    }

    public boolean isString() {
        return false;
    }

    /** The value as text; a char gives its character. */
    public String description() {
        return value.toString();
    }

    public String typeName() {
        return value.type().name();
    }

    public String toString() {
        return description();
    }
}
