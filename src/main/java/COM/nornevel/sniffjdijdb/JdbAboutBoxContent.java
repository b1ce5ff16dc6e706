/*
 * Paints the contents of an about dialog: a logo centred at the top, lines of text centred beneath
 * it, and one small image in both bottom corners. The constructor loads both images and sizes the
 * owning dialog, and paint measures the logo and the font before it places any text line.
 */
package COM.nornevel.sniffjdijdb;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

/** 
 * Content of the about box.
 */
class JdbAboutBoxContent extends Container{
   JdbAboutBox about;
   FontMetrics metrics;
   int width=380;
   int height=550;
   int tHeight;
   int logoHeight;

   Image logo;
   Image pig; 

   JdbAboutBoxContent(JdbAboutBox about) {
      this.about=about;
      Toolkit tk=about.getToolkit();
      pig= tk.getImage(JdbAboutBox.iconDir+"/pig.gif");
      logo=tk.getImage(JdbAboutBox.iconDir+"/sniffLogo.gif");
      // Image.getWidth returns -1 while the image is still loading, so the width then stays at
      // 380; a loaded 500-pixel logo gives 520.
      width = Math.max(logo.getWidth(this)+20, width);
      about.setSize(width, height);
      setBackground(Color.lightGray);
   }

   protected void DrawCenter(int line, String text, Graphics g) {
        int w=metrics.charsWidth(text.toCharArray(), 0, text.length());
        g.drawString(text, ((width-w)/2), logoHeight+20+(line*tHeight));
   }

   public void paint(Graphics g) {
      Dimension size = getSize();

      // fill background
      g.setColor(Color.lightGray);
      g.fillRect(0, 0, size.width-1, size.height-1);
      g.setColor(Color.black);

      // draw the logo image
      g.drawImage(logo, (size.width-logo.getWidth(this))/2, 5, this);
      logoHeight = logo.getHeight(this);
      metrics = g.getFontMetrics();
      tHeight = metrics.getHeight();
      
      DrawCenter(1, "sniffjdijdb", g);
      
      DrawCenter(3, "(c) Northwind Labs", g);
      DrawCenter(5, "Version 1.0", g);
      DrawCenter(6, "last modification: 23/10/99", g);
      
      DrawCenter(8, "Command line interface by", g);
      DrawCenter(9, "Alex Sample", g);
      DrawCenter(10, "and Chris Example", g);
      DrawCenter(11, "Northwind", g);
      
      DrawCenter(13, "Graphical tools by", g);
      DrawCenter(14, "Chris Example", g);
      DrawCenter(15, "Northwind", g);

      // Draw the flying pigs
      g.drawImage(pig, 15, size.height-15-pig.getHeight(this), this);
      g.drawImage(pig, size.width-15-pig.getWidth(this), size.height-15-pig.getHeight(this), this);
   }
}
