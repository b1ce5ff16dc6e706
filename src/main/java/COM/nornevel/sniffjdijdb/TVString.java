package COM.nornevel.sniffjdijdb;

import java.awt.Color;
import java.awt.Font;

/**
 * TVString.
 *       string and color for Variableview
 */

class TVString {
    /**
     * Defaults are black and bold. Each constructor overrides only what it is given.
     */
    public Color color = Color.black;
    public int style = Font.BOLD;
    public String str;

    // there are several constructors
    public TVString(String str) {
        this.str=str;
    }

    public TVString(String str, Color color) {
        this.color=color;
        this.str=str;
    }

    public TVString(String str, Color color, int style) {
        this.color=color;
        this.style=style;
        this.str=str;
    }
    // returns the string only
    public String toString() {
        return str;
    }
}
