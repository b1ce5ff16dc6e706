package COM.nornevel.sniffjdb;

import java.util.Vector;

/**
 * A DisplayManager aknowledge all display commands with there parameters.
 * It displays all Display commands at every step and breakpoint.
 */

class DisplayManager {

    private Vector	list = new Vector();
    /**
     * Numbers start at 1 and are not reused after a removal.
     */
    private int		nextNum = 1;
DisplayManager() {
}
/**
 * Adds a new Display command to the list
 * @param dsp Display -> new Display command
 */
void addDisplay(Display dsp) {
	dsp.SetNumber(nextNum); //updating actual number
	nextNum++;
	list.addElement(dsp);
}
/**
 * Removes a Display command from the list
 * @param dsp	Display -> Display command that should be removed
 */
void removeDisplay(Display dsp) {
	for(int i=0; i<list.size(); i++) {
				// Matching uses Display.equals, so the first entry with the same expression is
				// removed, not necessarily dsp.
				if (list.elementAt(i).equals(dsp)) {//compare the list entries
				   list.removeElementAt(i);
				   return;		
			   	}
	}
}
/**
 * Displays all Display commands
 */
void displayAll() throws Exception{
    StringBuffer s;

    // Nothing is shown when the list is empty or while a step out is in progress.
    if( list.size() == 0 || Global.stepOutMethod != null )
        return;
    s = new StringBuffer(1024);
    s.append("\n0: Displayed Values = {\n");
    for(int i=0; i<list.size(); i++)
		s.append(((Display)list.elementAt(i)).print() + "\n");
    s.append("}\n");
    Global.out.println(s);
}
/**
 * Displays the Display command of the given number
 */
void display(int num) throws Exception {
	for(int i=0; i<list.size(); i++) {
	    Display dsp = (Display)list.elementAt(i);
	    if (dsp.number == num) {
		Utils.println(dsp.print());
		return;
	    }
	}
	Utils.println("no display " + num);
}
/**
 * Prints all Display commands without executing them (without Print/Dump too)
 */
void printOverview() {
	for(int i=0; i < list.size(); i++) {
	    Display dsp = (Display)list.elementAt(i);
		String  star = "";
		if (dsp.print.getClass().getName().equals("sniffjdb.Dump"))
			star = "*";
	    Utils.println(dsp.number + ": " + "display " + star + dsp.expression);
	}
}
}
