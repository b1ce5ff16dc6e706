/*
 * Command that loads a named class into the debugged VM unless Utils.findClass already finds it,
 * reporting each outcome instead of throwing.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.Mirror;

class Load extends Command {
	private String className;

	Load() throws SyntaxException {
		if (Global.lexer.getNextToken() == null) 
			throw new SyntaxException("load classname (no class name defined)");
		className=Utils.stripSh(Global.lexer.curString);
	}

	Load(String className) {
		this.className=Utils.stripSh(className);
	}

	void doIt() throws Exception {
		// A class that is already present is only reported. A ClassNotFoundException for a name
		// without a dot, such as Foo, adds a hint to use the fully qualified name, while
		// java.util.Foo gets no hint.
		final Mirror curCl=Utils.findClass(className,true);
		if (curCl==null) {
			try {
				if (Utils.LoadClass(className,true)==null) {
					Utils.println("Class \""+className+"\" not found.");
				}
				else {
					Utils.println("Class \""+className+"\" loaded.");
				}
			} catch (ClassNotFoundException e) {
				Utils.println(className+" not found");
				if (className.indexOf('.') < 0) {
					Utils.println("please try the fully qualified class name");
				}
			} catch (IncompatibleThreadStateException itse) {
				Utils.println("Incompatible thread state: Please quarantee, that the current thread is suspended from a breakpoint, watchpoint or a step command.");
			} catch (Exception e) {
				Utils.println("Error during class loading: "+e);
				e.printStackTrace();
			}
		}
		else {
			Utils.println(curCl.toString()+" already loaded");
		}
	}
}
