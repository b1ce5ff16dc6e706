/*
 * Scroll pane whose width follows the owning ThreadsView's pane rather than its content: the
 * minimum is a twelfth and the preferred width a third of that pane's width, with heights taken
 * from the normal JScrollPane calculation.
 */
package COM.nornevel.sniffjdijdb;

import java.awt.Dimension;

import javax.swing.JScrollPane;

class ThreadsViewScrollPane extends JScrollPane{

    ThreadsView tv=null;
    ThreadsViewScrollPane(ThreadsView tv) {
        super();
        this.tv = tv;
    }

    public Dimension getMinimumSize()
    {
        // Component.getSize returns a new Dimension, so resizing it does not change the pane; for
        // example, a 1200-wide pane gives a minimum width of 100.
        Dimension sizeG = this.tv.pane.getSize();
        Dimension minSize = super.getMinimumSize();
        sizeG.setSize(sizeG.width / 12,minSize.height);
        return sizeG;
    }

    public Dimension getPreferredSize()
    {
        // Same scheme as the minimum: a 1200-wide pane gives a preferred width of 400.
        Dimension sizeG = this.tv.pane.getSize();
        Dimension prefSize = super.getPreferredSize();
        sizeG.setSize(sizeG.width / 3,prefSize.height);
        return sizeG;
    }
}
