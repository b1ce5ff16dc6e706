/*
 * Resolves a class in the debuggee by its name, passed through Utils.stripSh, and reports whether
 * it was found.
 */
package COM.nornevel.sniffjdb;

import sun.tools.debug.RemoteClass;

class Load extends Command {
	private String className;

	Load() throws SyntaxException {
		if (Global.lexer.getNextToken() == null)
			throw new SyntaxException("load classname (no class name defined)");

		className = Utils.stripSh(Global.lexer.curString);
	}

	Load(String className) {
		this.className = Utils.stripSh(className);
	}

	void doIt() throws Exception {
		RemoteClass theclass = Utils.findClass(className);
		if (theclass == null) {
			Global.out.print(className + " not found");
			// A name without a dot gets the hint, e.g. "Foo" but not "java.util.Foo".
			if (className.indexOf('.') < 0) {
				Utils.println("\ntry the fully qualified class name");
			}
		} else {
			Utils.println(theclass.toString() + " loaded");
		}
	}

}
