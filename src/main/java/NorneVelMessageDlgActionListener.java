/*
 * Closes its NorneVelMessageDlg when the command equals "Ok", which is the button's default
 * command taken from its label; any other command is ignored.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//----------------------------------------------------------------------
//						NorneVelMessageDlgActionListener
//----------------------------------------------------------------------

class NorneVelMessageDlgActionListener implements ActionListener
{
  NorneVelMessageDlg m_messageDlg;
	
//////////////////////////////////////////////////////////////////////////
//						NorneVelMessageDlgActionListener
//////////////////////////////////////////////////////////////////////////
public NorneVelMessageDlgActionListener (NorneVelMessageDlg dlg)
{
	super();
	m_messageDlg = dlg;
}

public void actionPerformed (ActionEvent event)
{
  String command = event.getActionCommand();
	if ((command.equals("Ok"))) 
	{
		// Disposing releases the modal dialog, so the code that showed it continues.
		m_messageDlg.dispose();
	}	
}

}
