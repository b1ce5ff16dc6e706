/*
 * Dispatches the SaveJavaDlg buttons by action command. "Yes" disposes the dialog and then saves
 * through generateFile, and "No" only disposes. Commands are the button labels, so any other
 * string is ignored.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//----------------------------------------------------------------------
//						SaveJavaDlgActionListener
//----------------------------------------------------------------------

class SaveJavaDlgActionListener implements ActionListener
{
  SaveJavaDlg m_saveJavaDlg;
	
//////////////////////////////////////////////////////////////////////////
//						SaveJavaDlgActionListener
//////////////////////////////////////////////////////////////////////////
public SaveJavaDlgActionListener (SaveJavaDlg dlg)
{
	super();
	m_saveJavaDlg = dlg;
}

public void actionPerformed (ActionEvent event)
{
  String command = event.getActionCommand();
	if ((command.equals("Yes"))) 
	{
		m_saveJavaDlg.dispose();
    // Runs after dispose, so the save happens with the dialog already closed.
    m_saveJavaDlg.generateFile();
	}	

	if ((command.equals("No"))) 
	{
		m_saveJavaDlg.dispose();
	}	
}

}
