/*
 * Opens a variable dump window for the entry chosen in the variables list, either on a left
 * double-click or when the threads view's menu commands call it directly. The variable name, the
 * selected thread and a stack frame are read from the three lists passed in and then handed to
 * VarDumpFrame.New.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.LocalVariable;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.StringTokenizer;

class VariablesActionListener implements MouseListener {

    ThreadsViewVariableList list;
    ThreadsViewStackList sfList;
    ThreadsViewThreadsList thList;

    VariablesActionListener(ThreadsViewVariableList list,
			    ThreadsViewStackList sfList,
			    ThreadsViewThreadsList thList) {
	this.list = list;
	this.sfList = sfList;
	this.thList = thList;
    }

    /**
     * A local variable is dumped by its name and an object reference as "this". When no frame is
     * selected, the thread's top frame is used, but only if the thread is suspended or at a
     * breakpoint.
     */
    public void actionPerformed() {
	int idx = list.getSelectedIndex();
	int sfIdx = sfList.getSelectedIndex();
	if (idx >= 0) {
	    StackFrame sf = null;
	    String varName = "";
	    try {
		Object selObj = list.variableList.elementAt(idx);
		if (selObj instanceof LocalVariable) {
		    LocalVariable lv = (LocalVariable)selObj;
		    varName = lv.name();
		} else if (selObj instanceof ObjectReference) {
		    varName = "this";
		}
	    } catch (IndexOutOfBoundsException ae) {
		Utils.println("Error: Invalid stackframe !");
		return;
	    }

	    StringTokenizer st = new StringTokenizer(varName);
	    int thIdx = thList.getSelectedIndex();
	    if (thIdx < 0) return;

	    ThreadReference tr = null;
	    try {
		tr = (ThreadReference)thList.threadList.elementAt(thIdx);
	    } catch (IndexOutOfBoundsException ae) {
		Utils.println("Error: Invalid variable !");
		return;
	    }

	    if (sfIdx < 0) {
		try {
		    if (tr.isSuspended() || tr.isAtBreakpoint()) {
			sf = tr.frame(0);
		    }
		} catch (Exception e) { }
	    } else {
		try {
		    sf = tr.frame(sfIdx);
		} catch (Exception e) { }
	    }

	    // Any failure while fetching the frame has left sf null, and it is reported here rather
	    // than where it happened.
	    try {
		if (sf != null) {
		    VarDumpFrame.New(st, varName, tr, sf, false, null, null, false);
		} else {
		    Utils.println("Can't get current stackframe !");
		}
	    } catch (Exception e) {
		Utils.println("Error printing variable !");
	    }

	} else {
	    Utils.println("No variable selected !");
	}
    }

    public void mouseClicked(MouseEvent e) {
	// Only a left-button double click that is not already consumed triggers the dump; consuming it
	// lets other listeners that check isConsumed skip the same click.
	if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
	    if (e.getClickCount() == 2 && ! e.isConsumed()) {
		e.consume();
		actionPerformed();
	    }
	}
    }

    public void mouseEntered(MouseEvent e) { };      // do nothing
    public void mouseExited(MouseEvent e) { };       // do nothing
    public void mousePressed(MouseEvent e) { };      // do nothing
    public void mouseReleased(MouseEvent e) { };     // do nothing

}
