/*
 * Keeps the shared VarDumpFrame.dfList in step with open viewer windows, so closed frames are
 * never reused, and raises a viewer whenever it is opened or activated.
 */
package COM.nornevel.sniffjdijdb;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

// Keeps VarDumpFrame.dfList up to date when frames are closed.

class VarDumpListener
implements WindowListener {

    public void windowActivated(WindowEvent e) {
        e.getWindow().toFront();
    }

    public void windowClosed(WindowEvent e) {
        VarDumpFrame.dfList.removeElement(e.getWindow());
    }

    /**
     * Viewer frames use DO_NOTHING_ON_CLOSE, so the dispose here is what actually closes them; the
     * later windowClosed removal then finds nothing.
     */
    public void windowClosing(WindowEvent e) {
        if (! (VarDumpFrame.dfList.removeElement(e.getWindow())))
            Utils.println("Can't remove window from window-list");
        e.getWindow().dispose();
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
        e.getWindow().toFront();
    }
}
