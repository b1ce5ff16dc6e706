// Replacement of sun.tools.debug, written over JDI (com.sun.jdi): a field or a method of a class.
package sun.tools.debug;

import com.sun.jdi.Field;
import com.sun.jdi.Method;
import com.sun.jdi.TypeComponent;

import java.lang.reflect.Modifier;
import java.util.List;

public class RemoteField {
    final TypeComponent tc;

    RemoteField(TypeComponent tc) {
        this.tc = tc;
    }

    static RemoteField[] list(List l) {
        RemoteField[] r = new RemoteField[l.size()];
        for (int i = 0; i < r.length; i++)
            r[i] = new RemoteField((TypeComponent) l.get(i));
        return r;
    }

    public String getName() {
        return tc.name();
    }

    /** "int count" for a field, "void main(java.lang.String[])" for a method. */
    public String getTypedName() {
        if (tc instanceof Field)
            return ((Field) tc).typeName() + " " + tc.name();
        Method m = (Method) tc;
        return m.returnTypeName() + " " + m.name() + "(" + String.join(",", m.argumentTypeNames()) + ")";
    }

    /** "public static " with a trailing space, or "". */
    public String getModifiers() {
        String s = Modifier.toString(tc.modifiers()
            & (tc instanceof Field ? Modifier.fieldModifiers() : Modifier.methodModifiers()));
        return s.length() == 0 ? "" : s + " ";
    }
}
