// Replacement of sun.tools.debug, written over JDI (com.sun.jdi): a variable of a stack frame.
package sun.tools.debug;

import com.sun.jdi.LocalVariable;

public class RemoteStackVariable {
    final RemoteStackFrame frame;
    final LocalVariable var;    // null for "this"
    final boolean inScope;

    RemoteStackVariable(RemoteStackFrame frame, LocalVariable var, boolean inScope) {
        this.frame = frame;
        this.var = var;
        this.inScope = inScope;
    }

    public String getName() {
        return var == null ? "this" : var.name();
    }

    public String getType() throws Exception {
        return var == null ? frame.frame().thisObject().referenceType().name() : var.typeName();
    }

    public RemoteValue getValue() throws Exception {
        return frame.dbg().value(var == null ? frame.frame().thisObject() : frame.frame().getValue(var));
    }

    public boolean inScope() {
        return inScope;
    }

    public boolean methodArgument() {
        return var != null && var.isArgument();
    }
}
