/*
 * Closes about windows on button actions. Built with an about box, "Let's Sniff On" disposes that
 * box and, when its disposeFrame is set, its owning frame. Built with a plain frame, the same
 * label padded with one space on each side disposes that frame.
 */
package COM.nornevel.sniffjdb;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class JdbAboutBoxActionListener implements ActionListener
{
  JdbAboutBox about;
  JFrame frame;

  public JdbAboutBoxActionListener (JdbAboutBox ab)
    {
      about = ab;
    }

  public JdbAboutBoxActionListener (JFrame fr)
    {
      frame = fr;
    }

  public void actionPerformed (ActionEvent e)
    {
      // For an AWT button, the action command defaults to its label, so the exact label text
      // selects the branch.
      String actionStr = e.getActionCommand();
      
      if (actionStr.equals ("Let's Sniff On"))
	{
	  about.dispose();
	  if (about.disposeFrame)
	      about.frame.dispose ();
	}
      else if (actionStr.equals (" Let's Sniff On "))
	frame.dispose ();
    }
}
