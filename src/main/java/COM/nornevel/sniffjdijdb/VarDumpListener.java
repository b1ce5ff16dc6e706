package COM.nornevel.sniffjdijdb;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

// Keeps VarDumpFrame.dfList up to date when frames are closed.

class VarDumpListener
implements WindowListener {

    public void windowActivated(WindowEvent window) {
        Window dframer = window.getWindow();
        dframer.toFront();
    }

    public void windowClosed(WindowEvent window) {
        // The frame was normally already removed in windowClosing. Removing an absent element
        // changes nothing.
        VarDumpFrame.dfList.removeElement(window.getWindow());
    }

    /**
     * The frame is unlisted before being disposed, so GetNextNotFrozen can no longer reuse it.
     */
    public void windowClosing(WindowEvent window) {
        if (! (VarDumpFrame.dfList.removeElement(window.getWindow())))
            Utils.println("Can't remove window from window-list");
        Window dsmer = (Window) window.getWindow();
        dsmer.dispose();
    }

    public void windowDeactivated(WindowEvent window) {
    }

    public void windowDeiconified(WindowEvent window) {
    }

    public void windowIconified(WindowEvent window) {
    }

    public void windowOpened(WindowEvent window) {
        Window dframr = window.getWindow();
        dframr.toFront();
    }
}
