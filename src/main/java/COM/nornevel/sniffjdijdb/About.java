/*
 * Prints a fixed banner of program, version and credit lines, one Utils.println call per line,
 * when the command runs.
 */
package COM.nornevel.sniffjdijdb;

/**
 * About info.
 */

class About extends Command {

    About() {
    }

    /**
     * Takes no arguments and touches no debugger state; the leading newline sets the banner apart
     * from earlier output.
     */
    void doIt() throws Exception {  
    	Utils.println("\n         sniffjdijdb");
    	Utils.println("(c) Example Software GmbH");
    	Utils.println("       Version: 1.0");
    	Utils.println("last modification: 23/10/99");
    	Utils.println(" Command line interface by");
    	Utils.println("       Alex Sample");
    	Utils.println("     and Robin Muster");
    	Utils.println("         Example");
    	Utils.println("    Graphical tools by");
    	Utils.println("       Robin Muster");
    	Utils.println("         Example");
    }
}
