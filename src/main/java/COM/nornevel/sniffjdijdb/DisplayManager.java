/*
 * Keeps the active displays in the order they were added and gives each one a number starting at
 * 1. displayAll prints every display inside a "Displayed Values" block. display shows one display
 * by number, printOverview lists the numbers and expressions, and removeDisplay drops a matching
 * entry.
 */
package COM.nornevel.sniffjdijdb;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

class DisplayManager {

    private Vector list;
    /**
     * Numbers only ever increase: after adding displays 1 and 2 and removing 1, the next display
     * still gets number 3.
     */
    private int nextNum = 1;

    DisplayManager() {
        list = new Vector();
    }

    void addDisplay(Display d) {
        d.SetNumber(nextNum);
        nextNum++;
        list.addElement(d);
    }

    void displayAll() throws Exception {
        // With no displays, nothing at all is printed, not even the header.
        if (list.size() == 0) {
            return;
        }

        StringBuffer displayStr = new StringBuffer(1024);
        displayStr.append("\n0: Displayed Values = {\n");

        for (Enumeration e = list.elements(); e.hasMoreElements();) {
            Display d = (Display) e.nextElement();

            displayStr.append(d.print() + "\n");
        }

        displayStr.append("}\n");

        Global.out.println(displayStr);
    }

    /**
     * Shows the display whose number ref carries; ref's own equals matches it by number.
     */
    void display(Display ref) throws Exception {
        int index = list.indexOf(ref);

        if (index < 0) {
            Utils.println("No display number " + ref.number);
        } else {
            Utils.println(((Display) list.elementAt(index)).print());
        }
    }

    /**
     * A "*" before the expression marks displays whose Print object is of class Dump.
     */
    void printOverview() {
        for (Enumeration e = list.elements(); e.hasMoreElements();) {
            Display d = (Display) e.nextElement();
            String starIfSO = "";

            if (d.print.getClass().getName().equals(
                    "COM.nornevel.sniffjdijdb.Dump")) {
                starIfSO = "*";
            }
            Utils.println(d.number + ": display " + starIfSO + d.expression);
        }
    }

    /**
     * Removes only the first stored display that is equal to ref, using the stored display's
     * equals.
     */
    void removeDisplay(Display ref) {
        for (Iterator it = list.iterator(); it.hasNext();) {
            Object disp = it.next();

            if (disp.equals(ref)) {
                it.remove();
                return;
            }
        }
    }
} // class DisplayManager
