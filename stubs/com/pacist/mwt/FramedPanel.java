// A small replacement of the GUI builder's component library (com.pacist), which cannot be had:
// a Panel that draws an etched frame around its contents, which its insets keep inside the frame.
package com.pacist.mwt;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class FramedPanel extends Panel {
    public Insets getInsets() {
        return new Insets(4, 4, 4, 4);
    }

    public void paint(Graphics g) {
        g.setColor(getBackground());
        g.draw3DRect(0, 0, getWidth() - 1, getHeight() - 1, false);
        g.draw3DRect(1, 1, getWidth() - 3, getHeight() - 3, true);
        super.paint(g);
    }
}
