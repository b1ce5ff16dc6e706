/*
 * Handles both buttons of a CheckoutDlg by comparing the action command, which is the button
 * label, with "Yes" and "No"; any other command does nothing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//----------------------------------------------------------------------
//						CheckoutDlgActionListener
//----------------------------------------------------------------------

class CheckoutDlgActionListener implements ActionListener
{
  CheckoutDlg m_chkOutDlg;
	
//////////////////////////////////////////////////////////////////////////
//						CheckoutDlgActionListener
//////////////////////////////////////////////////////////////////////////
public CheckoutDlgActionListener (CheckoutDlg dlg)
{
	super();
	m_chkOutDlg = dlg;
}

public void actionPerformed (ActionEvent event)
{
  String command = event.getActionCommand();
	if ((command.equals("Yes"))) 
	{
		// Dispose comes first, so the modal dialog closes and its show call returns before the
		// checkout runs.
		m_chkOutDlg.dispose();
    m_chkOutDlg.checkOutFile();
	}	

	if ((command.equals("No"))) 
	{
		m_chkOutDlg.dispose();
	}	
}

}
