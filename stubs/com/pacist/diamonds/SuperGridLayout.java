// A small replacement of the GUI builder's component library (com.pacist), which cannot be had:
// a grid of rows and columns with gaps between them, filled row by row in the order of adding.
// Unlike GridLayout's equal cells, each column is as wide as its widest component and each row as
// tall as its tallest; space past that is shared out evenly among the columns and the rows.
package com.pacist.diamonds;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class SuperGridLayout implements LayoutManager {
    private int rows, cols, hgap, vgap;

    public SuperGridLayout(int rows, int cols, int hgap, int vgap) {
        this.rows = rows;
        this.cols = cols;
        this.hgap = hgap;
        this.vgap = vgap;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /** The columns' widths and the rows' heights, from the components' preferred sizes. */
    private int[][] sizes(Container parent) {
        int n = parent.getComponentCount();
        int[][] s = { new int[cols], new int[Math.max(rows, (n + cols - 1) / cols)] };
        for (int i = 0; i < n; i++) {
            Dimension d = parent.getComponent(i).getPreferredSize();
            s[0][i % cols] = Math.max(s[0][i % cols], d.width);
            s[1][i / cols] = Math.max(s[1][i / cols], d.height);
        }
        return s;
    }

    private static int length(int[] sizes, int gap) {
        int sum = gap * (sizes.length - 1);
        for (int size : sizes)
            sum += size;
        return sum;
    }

    /** Shares the difference between space and the sizes with their gaps out evenly. */
    private static void spread(int[] sizes, int gap, int space) {
        int extra = space - length(sizes, gap);
        for (int i = 0; i < sizes.length; i++)
            sizes[i] = Math.max(0, sizes[i] + extra / sizes.length + (i < extra % sizes.length ? 1 : 0));
    }

    public Dimension preferredLayoutSize(Container parent) {
        int[][] s = sizes(parent);
        Insets in = parent.getInsets();
        return new Dimension(in.left + in.right + length(s[0], hgap), in.top + in.bottom + length(s[1], vgap));
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        int[][] s = sizes(parent);
        Insets in = parent.getInsets();
        spread(s[0], hgap, parent.getWidth() - in.left - in.right);
        spread(s[1], vgap, parent.getHeight() - in.top - in.bottom);
        for (int i = 0; i < parent.getComponentCount(); i++) {
            int x = in.left, y = in.top;
            for (int c = 0; c < i % cols; c++)
                x += s[0][c] + hgap;
            for (int r = 0; r < i / cols; r++)
                y += s[1][r] + vgap;
            parent.getComponent(i).setBounds(x, y, s[0][i % cols], s[1][i / cols]);
        }
    }
}
