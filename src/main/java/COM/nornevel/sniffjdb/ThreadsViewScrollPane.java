/*
 * Sizes a scroll pane from the current size of the owning view's pane. The minimum width is a
 * twelfth and the preferred width a third of that pane's width, and both keep the scroll pane's
 * own height.
 */
package COM.nornevel.sniffjdb;

import java.awt.Dimension;

import javax.swing.JScrollPane;

class ThreadsViewScrollPane extends JScrollPane {
  ThreadsView tv;

  ThreadsViewScrollPane (ThreadsView p) {
    this.tv = p;
  }

  public Dimension getMinimumSize() {
    Dimension dMain = tv.pane.getSize();
    Dimension dOwn  = super.getMinimumSize();
    dMain.setSize( dMain.width/12, dOwn.height );
    return dMain;
  }
  public Dimension getPreferredSize() {
    Dimension dMain = tv.pane.getSize();
    Dimension dOwn  = super.getPreferredSize();
    dMain.setSize( dMain.width/3, dOwn.height );
    return dMain;
  }
    
}
