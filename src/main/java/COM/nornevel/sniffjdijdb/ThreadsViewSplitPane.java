/*
 * Horizontal split pane with a 3-pixel divider and no continuous layout. Its minimum and preferred
 * widths are the sum of both children's widths plus the divider, and the heights come from
 * JSplitPane. For example, children preferred at 400 and 800 give a preferred width of 1203.
 */
package COM.nornevel.sniffjdijdb;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JSplitPane;

class ThreadsViewSplitPane extends JSplitPane
{
    ThreadsView tv=null;
    double min,pref;
    ThreadsViewSplitPane(Component c1,Component c2, ThreadsView tv,double min, double pref)
    {
        super(javax.swing.JSplitPane.HORIZONTAL_SPLIT,false,c1,c2);
        this.tv=tv;
        this.min=min;
        this.pref=pref;
        setDividerSize(3);
    }

    /**
     * Widths come from the children's own minimum sizes, so this pane never reports less than both
     * sides together need.
     */
    public Dimension getMinimumSize()
    {
        Dimension c1Size=(getLeftComponent().getMinimumSize());
        Dimension c2Size=(getRightComponent().getMinimumSize());
        Dimension sizeG=super.getMinimumSize();
        sizeG.setSize(c1Size.width+c2Size.width+getDividerSize(),sizeG.height);
        return sizeG;
    }

    /**
     * Height stays as JSplitPane computes it; only the width is replaced by the sum.
     */
    public Dimension getPreferredSize()
    {
        Dimension c1Size=getLeftComponent().getPreferredSize();
        Dimension c2Size=getRightComponent().getPreferredSize();
        Dimension sizeG=super.getPreferredSize();
        sizeG.setSize(c1Size.width+c2Size.width+getDividerSize(),sizeG.height);
        return sizeG;
    }

}
