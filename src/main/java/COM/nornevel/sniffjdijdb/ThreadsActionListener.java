package COM.nornevel.sniffjdijdb;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * ThreadsActionListener.
 *       Listener (MouseListener) for the ThreadsViewThreadsList in the threads window:
 *       a double click shows the source position of the row
 */
class ThreadsActionListener implements MouseListener {

    // threads list from which this listener was created
    ThreadsViewThreadsList list;

    // constructor
    ThreadsActionListener(ThreadsViewThreadsList list) {
	this.list = list;
    }

    public void mouseClicked(MouseEvent e) {
	if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
	    if (e.getClickCount() == 2 && ! e.isConsumed()) {
		e.consume();
		list.ShowSource();
	    }
	}
    }

    public void mouseEntered(MouseEvent e) { };      // do nothing
    public void mouseExited(MouseEvent e) { };       // do nothing
    public void mousePressed(MouseEvent e) { };      // do nothing
    public void mouseReleased(MouseEvent e) { };     // do nothing

}
