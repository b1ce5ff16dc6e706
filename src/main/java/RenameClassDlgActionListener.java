import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//----------------------------------------------------------------------
//						RenameClassDlgActionListener
//----------------------------------------------------------------------

class RenameClassDlgActionListener implements ActionListener
{
  RenameClassDlg m_renameClassDlg;
	
//////////////////////////////////////////////////////////////////////////
//						RenameClassDlgActionListener
//////////////////////////////////////////////////////////////////////////
public RenameClassDlgActionListener (RenameClassDlg dlg)
{
	super();
	m_renameClassDlg = dlg;
}

public void actionPerformed (ActionEvent event)
{
  String command = event.getActionCommand();
	// Yes disposes the dialog, then adds, and removes only once the new file is there. Commands are
	// button labels; anything other than Yes or No does nothing.
	if ((command.equals("Yes"))) 
	{
		m_renameClassDlg.dispose();
    if (m_renameClassDlg.addFile())            // Add new class file
      m_renameClassDlg.removeFile();           // Remove old class file
	}	

	if ((command.equals("No"))) 
	{
		m_renameClassDlg.dispose();
	}	
}

}
