// Replacement of sun.tools.debug, written over JDI (com.sun.jdi): an object of the debuggee.
package sun.tools.debug;

import com.sun.jdi.Field;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StringReference;
import com.sun.jdi.Value;

import java.util.Vector;

public class RemoteObject extends RemoteValue {
    RemoteObject(RemoteDebugger dbg, ObjectReference ref) {
        super(dbg, ref);
    }

    ObjectReference ref() {
        return (ObjectReference) value;
    }

    ReferenceType type() {
        return ref().referenceType();
    }

    /** The fields getFields lists: an object's instance fields, a class's static ones. */
    Vector fields() {
        Vector v = new Vector();
        for (Field f : type().allFields()) {
            if (f.isStatic() == (this instanceof RemoteClass))
                v.addElement(f);
        }
        return v;
    }

    Field field(String name) throws NoSuchFieldException {
        for (Object f : fields()) {
            if (((Field) f).name().equals(name))
                return (Field) f;
        }
        return null;
    }

    Value get(Field f) {
        return ref().getValue(f);
    }

    void set(String name, Value v) throws Exception {
        Field f = field(name);
        if (f == null)
            throw new NoSuchFieldException(name);
        ref().setValue(f, v);
    }

    public boolean isObject() {
        return true;
    }

    public boolean isString() {
        return value instanceof StringReference;
    }

    /** A string's text, else "(Type)0x<id>" with the id that RemoteDebugger.get takes. */
    public String description() {
        if (isString())
            return ((StringReference) value).value();
        return "(" + typeName() + ")0x" + Integer.toHexString(dbg.register(this));
    }

    public String typeName() {
        return type().name();
    }

    public RemoteClass getClazz() throws Exception {
        return dbg.clazz(ref().referenceType());
    }

    public RemoteField getField(String name) throws NoSuchFieldException {
        Field f = field(name);
        return f == null ? null : new RemoteField(f);
    }

    public RemoteField[] getFields() throws Exception {
        return RemoteField.list(fields());
    }

    public RemoteValue getFieldValue(String name) throws NoSuchFieldException {
        Field f = field(name);
        return f == null ? null : dbg.value(get(f));
    }

    public RemoteValue getFieldValue(int index) throws Exception {
        return dbg.value(get((Field) fields().elementAt(index)));
    }

    public void setField(String name, boolean v) throws Exception {
        set(name, dbg.vm.mirrorOf(v));
    }

    public void setField(String name, byte v) throws Exception {
        set(name, dbg.vm.mirrorOf(v));
    }

    public void setField(String name, char v) throws Exception {
        set(name, dbg.vm.mirrorOf(v));
    }

    public void setField(String name, short v) throws Exception {
        set(name, dbg.vm.mirrorOf(v));
    }

    public void setField(String name, int v) throws Exception {
        set(name, dbg.vm.mirrorOf(v));
    }

    public void setField(String name, long v) throws Exception {
        set(name, dbg.vm.mirrorOf(v));
    }

    public void setField(String name, float v) throws Exception {
        set(name, dbg.vm.mirrorOf(v));
    }

    public void setField(String name, double v) throws Exception {
        set(name, dbg.vm.mirrorOf(v));
    }
}
