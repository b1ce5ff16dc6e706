// Replacement of sun.tools.debug, written over JDI (com.sun.jdi): an array of the debuggee.
package sun.tools.debug;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;

public class RemoteArray extends RemoteObject {
    RemoteArray(RemoteDebugger dbg, ArrayReference ref) {
        super(dbg, ref);
    }

    public int getSize() {
        return ((ArrayReference) value).length();
    }

    /** The element type as its signature letter, e.g. 'C' for char; arrayTypeName names it. */
    public int getElementType() throws Exception {
        return ((ArrayType) type()).componentSignature().charAt(0);
    }

    public String arrayTypeName(int type) {
        switch (type) {
        case 'Z': return "boolean";
        case 'B': return "byte";
        case 'C': return "char";
        case 'S': return "short";
        case 'I': return "int";
        case 'J': return "long";
        case 'F': return "float";
        case 'D': return "double";
        default: return "Object";
        }
    }

    public RemoteValue getElement(int index) throws Exception {
        if (index < 0 || index >= getSize())
            throw new ArrayIndexOutOfBoundsException(index);
        return dbg.value(((ArrayReference) value).getValue(index));
    }
}
