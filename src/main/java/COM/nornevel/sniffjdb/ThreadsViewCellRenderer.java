package COM.nornevel.sniffjdb;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * One label is reused for every cell, so each call must reset the font, text and both colors.
 */
class ThreadsViewCellRenderer extends JLabel implements ListCellRenderer
{
  static final Color darkBlue = new Color(0.0f, 0.0f, 0.5f);
  static final int fSize = 14;

  public ThreadsViewCellRenderer() {
    super();
    // A JLabel is not opaque by default, and without this the selection background would not be
    // painted.
    setOpaque(true); 
    setFont( new Font("Serif", Font.PLAIN, fSize) );
  }

  // This is the only method defined by ListCellRenderer.  We just
  // reconfigure the Jlabel each time we're called.
  public Component getListCellRendererComponent(
    JList list,
    Object value,            // value to display
    int index,               // cell index
    boolean isSelected,      // is the cell selected
    boolean cellHasFocus)    // the list and the cell have the focus
  {
    Color color = Color.black;
    int style = Font.PLAIN;
    Font f = getFont();

    if (f != null) {
      if (value instanceof TVString) {
        // A TVString brings its own style and color. Any other value is drawn plain and black,
        // always at fSize.
        setFont( new Font(f.getName(), ((TVString) value).style, fSize) );
        color = ((TVString) value).color;
      } else {
        setFont( new Font(f.getName(), style, fSize) );
      }
    }
    setText(value.toString());

    setBackground(isSelected ? darkBlue : Color.white);
    setForeground(isSelected ? Color.white : color);
    return this;
  }
}
