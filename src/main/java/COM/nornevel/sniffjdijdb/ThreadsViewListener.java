/*
 * Keeps the shared ThreadsView.tvList registry in step with the windows this listener is attached
 * to, and brings a window to the front when it opens or is activated.
 */
package COM.nornevel.sniffjdijdb;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class ThreadsViewListener
    implements WindowListener
{
    public void windowActivated(java.awt.event.WindowEvent e)
    {
        e.getWindow().toFront();
    }

    public void windowClosed( java.awt.event.WindowEvent e)
    {
        // Removes the window again after it closes; if windowClosing already removed it, the false
        // result is ignored.
        ThreadsView.tvList.removeElement(e.getWindow());
    }

    public void windowClosing(java.awt.event.WindowEvent e)
    {
        // Removes the window from the registry and then disposes it; a failed removal is only
        // reported.
        if (!ThreadsView.tvList.removeElement(e.getWindow()))
            Utils.println("Can't remove window from window-list");
        e.getWindow().dispose();
    }
    public void windowDeactivated(java.awt.event.WindowEvent e)
    {
    }
    public void windowDeiconified(java.awt.event.WindowEvent e)
    {
    }
    public void windowIconified(java.awt.event.WindowEvent e)
    {
    }
    public void windowOpened(java.awt.event.WindowEvent e)
    {
        e.getWindow().toFront();
    }
}
