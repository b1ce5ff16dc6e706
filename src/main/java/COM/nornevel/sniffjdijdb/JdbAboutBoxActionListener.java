/*
 * Closes About windows on button presses by comparing the action command text with two fixed
 * labels.
 */
package COM.nornevel.sniffjdijdb;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

///////////////////////////////////////////////////////////////////////////////
// ActionListener for the about window.  This class handles all user events
// on the close button.
//
class JdbAboutBoxActionListener implements ActionListener
{
    JdbAboutBox			about;
    JFrame			frame;

    /**
     * Each constructor sets only one of about and frame, so a listener built with a box can handle
     * only the plain label and one built with a frame only the space-padded label.
     */
    public JdbAboutBoxActionListener(JdbAboutBox about)
    {
	this.about = about;
    }

    public JdbAboutBoxActionListener(JFrame frame)
    {
	this.frame = frame;
    }

    public void actionPerformed(ActionEvent evt)
    {
	String s = evt.getActionCommand();
	if (s.equals("Let's Sniff On"))
	{
	    about.dispose();
	    // Set from the box's constructor and checked after the box itself is disposed.
	    if (about.disposeFrame)
	    {
		about.frame.dispose();
	    }
	}
	else if (s.equals(" Let's Sniff On "))
	{
	    frame.dispose();
	}
    }
}
