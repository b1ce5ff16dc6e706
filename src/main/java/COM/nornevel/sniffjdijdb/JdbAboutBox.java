/*
 * Builds a non-resizable About window whose content pane holds a button between spacer panels,
 * then centres it on the screen and shows it. Pressing the button disposes the window, and when
 * disposeFrame is set the listener also disposes the frame passed in.
 */
package COM.nornevel.sniffjdijdb;

import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Rectangle;

import javax.swing.JFrame;

///////////////////////////////////////////////////////////////////////////////
// A window for displaying an About message.
//

class JdbAboutBox extends JFrame
{
    JdbAboutBoxActionListener	listener;
    JFrame			frame;
    boolean			disposeFrame = false;
    static public String	iconDir;

    JdbAboutBox(JFrame frame)
    {
	super("About SNiFF+ JDIJdb");

	initAbout(frame, false);
    }

    /**
     * The disposeFrame field set here is the one the action listener checks when the button is
     * pressed.
     */
    JdbAboutBox(JFrame frame, boolean disposeFrame)
    {
	super("About SNiFF+ JDIJdb");

	this.disposeFrame = disposeFrame;

	initAbout(frame, false);
    }

    protected void initAbout(JFrame frame, boolean disposeFrame)
    {
	listener = new JdbAboutBoxActionListener(this);

	this.frame = frame;

	setResizable(false);

	Container container = new JdbAboutBoxContent(this);

	setBackground(Color.lightGray);

	GridBagLayout gb = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();

	container.setLayout(gb);

	// Add a spacer panel at the top.
	//
	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.anchor = GridBagConstraints.SOUTH;

	Panel panel = new Panel();
	gb.setConstraints(panel, gbc);
	container.add(panel);

	// Add the close button at the bottom.
	//
	Button bt = new Button("Let's Sniff On");
	// The button's label also serves as its action command, and JdbAboutBoxActionListener compares
	// it against this exact text.
	bt.addActionListener(listener);
	// RELATIVE makes the button the next-to-last cell in its row, and the panel added after it
	// with REMAINDER ends the row.
	gbc.gridwidth = GridBagConstraints.RELATIVE;

	gb.setConstraints(bt, gbc);
	container.add(bt);
	panel = new Panel();
	gbc.gridwidth = GridBagConstraints.REMAINDER;
	gb.setConstraints(panel, gbc);
	container.add(panel);

	addWindowListener(new JdbAboutBoxListener());

	setContentPane(container);

	// Centres the window from its current bounds; for example, a 300-wide window on a 1280-wide
	// screen gets x = 640 - 150 = 490.
	Rectangle r = getBounds();
	Dimension d = getToolkit().getScreenSize();
	r.x = d.width / 2 - r.width / 2;
	r.y = d.height / 2 - r.height / 2;
	setBounds(r);
	setVisible(true);
    }
}
