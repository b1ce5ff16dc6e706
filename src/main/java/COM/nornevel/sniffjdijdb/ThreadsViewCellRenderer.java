/*
 * Renders list rows with a single opaque label that each call reconfigures from the row's value:
 * TVString values supply their own font style and text color, other values get bold black, and
 * null shows a placeholder text. Selected rows are drawn white on dark blue, others on white.
 */
package COM.nornevel.sniffjdijdb;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ThreadsViewCellRenderer
   extends JLabel
   implements ListCellRenderer
{
   /**
    * Background colour of a selected row; its text is drawn in white.
    */
   final static Color darkBlue= new Color(0,0,128);
   /**
    * Point size given to every font this renderer sets.
    */
   final static int fSize=11;
   public ThreadsViewCellRenderer()
   {
      // A JLabel is not opaque by default, so without this the background colours set per row
      // would not be painted.
      setOpaque(true);
      Font fnt = getFont();
      // With no inherited font, fall back to bold Dialog; otherwise keep the inherited family and
      // only change the size.
      if (fnt==null)
      {
        fnt = new Font("Dialog",Font.BOLD,fSize);
      } else {
        fnt = fnt.deriveFont((float) fSize);
      }
      setFont(fnt);
   }

   // This is the only method defined by ListCellRenderer.
   // We just reconfigure the JLabel each time we're called.
   public Component getListCellRendererComponent(
                                           JList list,
                                           Object value,
                                           int index,
                                           boolean isSelected,
                                           boolean cellHasFocus)
   {
      Color clr = Color.black;
      int    style = Font.BOLD;
      Font   fnt = getFont();
      // When the label has no font, the font is left unchanged and only text and colours are
      // updated.
      if (fnt!=null)
         if ((value!=null) && (value instanceof TVString))
         {
            // The family comes from the current font, and the style comes from the TVString.
            fnt = new Font(fnt.getName(), ((TVString) value).style, fSize);
            clr = ((TVString) value).color;
            setFont(fnt);
         }
         else
         {
            // Plain values and non-TVString objects are drawn bold.
            fnt = new Font(fnt.getName(), style, fSize);
            setFont(fnt);

         }
      if (value != null)
         setText(value.toString());
      else
         setText("Unknown value (null)");
      setBackground(isSelected ? darkBlue : Color.white);
      setForeground(isSelected ? Color.white : clr);
      return this;
   }
}
