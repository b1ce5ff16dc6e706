/*
 * Draws an about panel. The constructor loads a logo and a small image from the icon directory and
 * sizes the owning box. paint draws the logo centered at the top, centered text lines below it,
 * and the small image in both bottom corners. paint sets the font metrics, line height and logo
 * height that DrawCenter reads, so DrawCenter must run after them.
 */
package COM.nornevel.sniffjdb;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

class JdbAboutBoxContent extends Container {
	JdbAboutBox about;
	FontMetrics metrics;
	int width = 350;
	int height = 400;

	int tHeight; // height of a Text line
	int logoHeight; // height of the Image

	Image logo;
	Image pig;

	JdbAboutBoxContent(JdbAboutBox about) {

		this.about = about;

		Toolkit toolkit = about.getToolkit();

		pig = toolkit.getImage(JdbAboutBox.iconDir + "/pig.gif");
		logo = toolkit.getImage(JdbAboutBox.iconDir + "/sniffLogo.gif");
		// getWidth gives -1 while the logo is still loading, so the box then keeps the 350-pixel
		// default.
		width = Math.max(logo.getWidth(this) + 20, width);
		about.setSize(width, height);

		setBackground(Color.lightGray);
	}

	protected void DrawCenter(int line, String s, Graphics g) {
		int x;
		char ch[] = s.toCharArray();

		x = metrics.charsWidth(ch, 0, ch.length);
		g.drawString(s, (width - x) / 2, tHeight * line + logoHeight + 20);
	}

	public void paint(Graphics g) {
		Dimension d = getSize();

		g.setColor(Color.lightGray);
		g.fillRect(0, 0, d.width - 1, d.height - 1);
		g.setColor(Color.black);

		g.drawImage(logo, (d.width - logo.getWidth(this)) / 2, 5, this);

		logoHeight = logo.getHeight(this);

		metrics = g.getFontMetrics();
		tHeight = metrics.getHeight();

		//center everything
		DrawCenter(1, "sniffjdb", g);
		DrawCenter(3, "(c) Sample Corp", g);
		DrawCenter(5, "Version 1.12", g);
		DrawCenter(6, "last modification: 26/05/99", g);
		DrawCenter(8, "Command line interface by", g);
		DrawCenter(9, "John Doe", g);
		DrawCenter(10, "Sample Corp", g);
		DrawCenter(12, "Graphical tools by", g);
		DrawCenter(13, "Jane Roe", g);
		DrawCenter(14, "Example Institute", g);

		//draw pigs
		g.drawImage(
			pig,
			15,
			d.height - 15 - pig.getHeight(this),
			this);

		g.drawImage(
			pig,
			d.width - 15 - pig.getWidth(this),
			d.height - 15 - pig.getHeight(this),
			this);

	}

}
