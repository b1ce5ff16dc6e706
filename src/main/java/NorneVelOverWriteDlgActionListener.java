/*
 * Routes the two buttons of a NorneVelOverWriteDlg by action command. "Yes" disposes the dialog
 * and then runs its checkOutFile, "No" only disposes, and any other command does nothing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//----------------------------------------------------------------------
//						NorneVelOverWriteDlgActionListener
//----------------------------------------------------------------------

class NorneVelOverWriteDlgActionListener implements ActionListener
{
  NorneVelOverWriteDlg m_overWriteDlg;
	
//////////////////////////////////////////////////////////////////////////
//						NorneVelOverWriteDlgActionListener
//////////////////////////////////////////////////////////////////////////
public NorneVelOverWriteDlgActionListener (NorneVelOverWriteDlg dlg)
{
	super();
	m_overWriteDlg = dlg;
}

public void actionPerformed (ActionEvent event)
{
  String command = event.getActionCommand();
	if ((command.equals("Yes"))) 
	{
		// Dispose comes first, so the modal dialog is gone before the plugin call runs.
		m_overWriteDlg.dispose();
    m_overWriteDlg.checkOutFile();
	}	

	if ((command.equals("No"))) 
	{
		m_overWriteDlg.dispose();
	}	
}

}
