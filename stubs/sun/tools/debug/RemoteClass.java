// Replacement of sun.tools.debug, written over JDI (com.sun.jdi): a class of the debuggee.
package sun.tools.debug;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Value;

import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Represents a debuggee class through a JDI ReferenceType, passing breakpoint and exception
 * requests on to its RemoteDebugger and turning missing line information into "" or a message.
 */
public class RemoteClass extends RemoteObject {
    final ReferenceType rt;

    RemoteClass(RemoteDebugger dbg, ReferenceType rt) {
        super(dbg, rt.classObject());
        this.rt = rt;
    }

    ReferenceType type() {
        return rt;
    }

    Value get(Field f) {
        return rt.getValue(f);
    }

    void set(String name, Value v) throws Exception {
        Field f = field(name);
        if (f == null)
            throw new NoSuchFieldException(name);
        ((ClassType) rt).setValue(f, v);
    }

    static int line(Location l) {
        return l == null ? -1 : l.lineNumber();
    }

    public String typeName() {
        return rt.name();
    }

    public String getName() {
        return rt.name();
    }

    public String getSourceFileName() {
        try {
            return rt.sourceName();
        } catch (AbsentInformationException e) {
            return "";
        }
    }

    public boolean isInterface() {
        return rt instanceof InterfaceType;
    }

    public RemoteClass getSuperclass() throws Exception {
        ClassType s = rt instanceof ClassType ? ((ClassType) rt).superclass() : null;
        return s == null ? null : dbg.clazz(s);
    }

    public RemoteClass[] getInterfaces() throws Exception {
        List l = rt instanceof ClassType ? ((ClassType) rt).interfaces() : ((InterfaceType) rt).superinterfaces();
        RemoteClass[] r = new RemoteClass[l.size()];
        for (int i = 0; i < r.length; i++)
            r[i] = dbg.clazz((ReferenceType) l.get(i));
        return r;
    }

    public RemoteField[] getInstanceFields() throws Exception {
        Vector v = new Vector();
        for (Field f : rt.allFields()) {
            if (!f.isStatic())
                v.addElement(f);
        }
        return RemoteField.list(v);
    }

    public RemoteField[] getMethods() throws Exception {
        return RemoteField.list(rt.methods());
    }

    public RemoteField getMethod(String name) throws NoSuchMethodException {
        for (Method m : rt.methods()) {
            if (m.name().equals(name))
                return new RemoteField(m);
        }
        throw new NoSuchMethodException(name);
    }

    public int getMethodLineNumber(int index) {
        return line(rt.methods().get(index).location());
    }

    public int getMethodLineNumber(String name) throws Exception {
        return line(((Method) getMethod(name).tc).location());
    }

    public int[] getLineNumbers() throws Exception {
        TreeSet lines = new TreeSet();
        try {
            for (Location l : rt.allLineLocations())
                lines.add(Integer.valueOf(l.lineNumber()));
        } catch (AbsentInformationException e) {
        }
        int[] r = new int[lines.size()];
        int i = 0;
        for (Object l : lines)
            r[i++] = ((Integer) l).intValue();
        return r;
    }

    /** Each of the four returns "" when done (a repeat too), else the message to print. */
    public String setBreakpointLine(int line) throws Exception {
        List l;
        try {
            l = rt.locationsOfLine(line);
        } catch (AbsentInformationException e) {
            return "No line number information for " + getName();
        }
        if (l.isEmpty())
            return "No code at line " + line + " in " + getName();
        return dbg.setBreakpoint((Location) l.get(0));
    }

    public String clearBreakpointLine(int line) throws Exception {
        dbg.clearBreakpoints(rt, line);
        return "";
    }

    public String setBreakpointMethod(RemoteField m) throws Exception {
        Location l = ((Method) m.tc).location();
        if (l == null)
            return "No code in method " + getName() + "." + m.getName();
        return dbg.setBreakpoint(l);
    }

    public String clearBreakpointMethod(RemoteField m) throws Exception {
        dbg.clearBreakpoints(rt, line(((Method) m.tc).location()));
        return "";
    }

    public void catchExceptions() throws Exception {
        dbg.catchExceptions(rt, true);
    }

    public void ignoreExceptions() throws Exception {
        dbg.catchExceptions(rt, false);
    }
}
