/*
 * Horizontal split pane with a 3-pixel divider. Its minimum width is the owning view's pane width
 * divided by min, and it keeps its own minimum height, so min must be nonzero or getMinimumSize
 * throws.
 */
package COM.nornevel.sniffjdb;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JSplitPane;

class ThreadsViewSplitPane extends JSplitPane {
  ThreadsView tv;
  int min, pref;

  ThreadsViewSplitPane (Component c1, Component c2, ThreadsView p, int min, int pref) {
    super (JSplitPane.HORIZONTAL_SPLIT, false, c1, c2);
    this.tv = p;
    this.min = min;
    this.pref = pref;
    setDividerSize(3);
  }

  public Dimension getMinimumSize() {
    Dimension dMain = tv.pane.getSize();
    Dimension dOwn  = super.getMinimumSize();
    dMain.setSize( dMain.width/min, dOwn.height );
    return dMain;
  }
}
