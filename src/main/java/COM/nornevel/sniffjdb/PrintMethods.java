/*
 * Prints the typed name of each method of a class, taking the class id from the next token at
 * parse time and resolving it only when run.
 */
package COM.nornevel.sniffjdb;

import sun.tools.debug.RemoteClass;
import sun.tools.debug.RemoteField;

class PrintMethods extends Command {
	private String className;

	PrintMethods() throws SyntaxException {
		if (Global.lexer.getNextToken() == null)
			throw new SyntaxException(
				"methods <class id> (no class id defined)");
		else
			className = Global.lexer.curString;
	}

	void doIt() throws Exception {
		RemoteClass clazz = Utils.findClass(className);
		// An unknown class is reported by throwing, not by printing.
		if (clazz == null)
			throw new RuntimeException(
				"invalid class name: " + Global.lexer.curString);
		RemoteField[] methods = clazz.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Utils.println(methods[i].getTypedName());
		}
	}
}
