/*
 * doIt prints a fixed version line whatever word follows show.
 */
package COM.nornevel.sniffjdijdb;

class Show extends Command {
    private String spec;

    Show() {
	if (Global.lexer.getNextToken() != null) {
	    spec = Global.lexer.curString;
	}
    }

    void doIt() {
	Utils.println("Version: sniffjdijdb 1.0");
    }
}
