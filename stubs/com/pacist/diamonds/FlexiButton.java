// A small replacement of the GUI builder's component library (com.pacist), which cannot be had:
// a raised button face that shows its image in the middle and takes its size from the image.
package com.pacist.diamonds;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class FlexiButton extends Canvas {
    private static final int BORDER = 2;
    private Image image;
    // Kept as set: this replacement has one image position (the middle) and one behaviour.
    private int imagePosition;
    private int behaviour;

    public FlexiButton(Image image) {
        this.image = image;
    }

    public void setImagePosition(int imagePosition) {
        this.imagePosition = imagePosition;
    }

    public void setBehaviour(int behaviour) {
        this.behaviour = behaviour;
    }

    /** The image's size (0 while it is unknown) and the border. */
    public Dimension getPreferredSize() {
        return new Dimension(Math.max(image.getWidth(this), 0) + 2 * BORDER,
                Math.max(image.getHeight(this), 0) + 2 * BORDER);
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /** Once the image's size is known, this lays its window out anew. */
    public boolean imageUpdate(Image img, int flags, int x, int y, int width, int height) {
        if ((flags & (WIDTH | HEIGHT | ALLBITS)) != 0)
            revalidate();
        return super.imageUpdate(img, flags, x, y, width, height);
    }

    public void paint(Graphics g) {
        g.setColor(getBackground());
        g.draw3DRect(0, 0, getWidth() - 1, getHeight() - 1, true);
        g.drawImage(image, (getWidth() - image.getWidth(this)) / 2, (getHeight() - image.getHeight(this)) / 2, this);
    }
}
