package COM.nornevel.sniffjdb;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

// Registered on each VarDumpFrame; the frame needs no action on these events.

class VarDumpComponentListener
implements ComponentListener {

    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentResized(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }
}
