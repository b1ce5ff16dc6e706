/*
 * Lists every reference type loaded in the target VM, one line each, built from its modifiers, a
 * kind word, its name and, when known, its source file. It reads Global.fgVm, so a VM must already
 * be launched or attached.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.ReferenceType;

import java.util.Iterator;
import java.util.List;

class PrintClasses extends Command {
    void doIt() throws Exception
    {
	List classes = Global.fgVm.allClasses();
	Utils.println("** loaded classes **");

        for (Iterator iter = classes.iterator(); iter.hasNext(); ) {
	    ReferenceType cls = (ReferenceType)iter.next();

	    // Interfaces leave this empty, so their lines carry no kind word.
	    String type = "";
	    if (cls instanceof ClassType) {
		type = "class ";
	    } else if (cls instanceof InterfaceType) {
	    } else if (cls instanceof ArrayType) {
		type = "array ";
	    } else {
		type = "unknown type (???) ";
	    }

	    String file;
	    // sourceName throws AbsentInformationException when no source name is known, as for array
	    // types, and the line then omits the file part.
	    try {
		file = " from file " + cls.sourceName();
	    } catch (AbsentInformationException e) {
		file = "";
	    }

	    Utils.println(Utils.ModifierRep(cls.modifiers()) + type + cls.name() + file);
	}
    }
}
