/*
 * Prints the methods visible in one class of the target VM; the class id is read from the command
 * line when the command is built and looked up only when doIt runs.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.Method;

import java.util.Iterator;

class PrintMethods extends Command {

    private String className;

    PrintMethods() throws SyntaxException {
	if (Global.lexer.getNextToken() == null) {
            throw new SyntaxException("methods <class id> (no class id defined)");
	} else {
	    className = Global.lexer.curString;
	}
    }

    void doIt() throws Exception {
	ClassObjectReference cor = Utils.findClass(className, false);

	if (cor == null) {
            throw new RuntimeException("invalid class name: " +
				       Global.lexer.curString);
	}

	// visibleMethods includes inherited methods that are not overridden or hidden, and each one
	// prints with its JNI-style signature such as (I)V.
	Iterator iter = cor.reflectedType().visibleMethods().iterator();
	while (iter.hasNext()) {
	    Method m = (Method)iter.next();
	    Utils.println(Utils.ModifierRep(m.modifiers()) + " " + m.name() + " " + m.signature());
	}
    }
}
