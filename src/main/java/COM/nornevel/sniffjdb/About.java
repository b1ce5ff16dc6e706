/*
 * Prints a fixed credits banner through Utils.println, with a blank line first from the leading
 * newline; doIt reads no input and changes no state.
 */
package COM.nornevel.sniffjdb;

/*
 * show information about SniffJdb
 */

class About extends Command {
    void doIt() throws Exception {
        Utils.println("\n         sniffjdb");
        Utils.println("(c) Sample Vendor Ltd");
        Utils.println("       Version: 1.12");
        Utils.println("last modification: 26/05/99");
        Utils.println(" Command line interface by");
        Utils.println("  Alex Example");
        Utils.println("         Sample Vendor");
        Utils.println("    Graphical tools by");
        Utils.println("   Sam Placeholder");
        Utils.println("  Example Institute");
    }
}
