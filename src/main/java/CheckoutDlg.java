/*
 * Modal yes/no prompt that asks whether a read-only file should be checked out. The constructor
 * builds it, packs it and centres it on the screen. On Yes, CheckoutDlgActionListener disposes the
 * dialog and then calls checkOutFile, which passes the stored file name to the plugin.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;

//----------------------------------------------------------------------
//								CheckoutDlg
//----------------------------------------------------------------------
class CheckoutDlg extends Dialog
{
	private Label				m_textLbl = new Label();			// Text
	private Button 				m_yesBtn = new Button();			// Yes
	private Button 				m_noBtn = new Button();				// No
  private NorneVelPlugin m_plugin;
  private String         m_chkOutFile;
				
//////////////////////////////////////////////////////////////////////////
//								CheckoutDlg
//////////////////////////////////////////////////////////////////////////
public CheckoutDlg (NorneVelPlugin plugin, Frame frame, String chkOutFile)
{
	super(frame);
	setModal(true);
	setTitle("SNiFF+ for Visaj");					// Titel des Dialogs
	setLayout(new GridLayout(2,1));				// Er wird in 2X1 Feld Aufgeteilt
  m_chkOutFile = chkOutFile;
  m_plugin = plugin;
	
	
	// Example: "Foo.java" gives "Foo.java is read only. Check out file?".
	m_textLbl.setText(chkOutFile + " is read only. Check out file?");
  
	// No action command is set, so each label is also the command the listener compares; renaming
	// a button changes how it is handled.
	m_yesBtn.setLabel("Yes");
	m_noBtn.setLabel("No");
	
 	m_yesBtn.addActionListener(new CheckoutDlgActionListener(this));
	m_noBtn.addActionListener(new CheckoutDlgActionListener(this));
	
	Panel txtPnl = new Panel();
	txtPnl.add(m_textLbl);
	
	Panel btnPnl = new Panel();
	btnPnl.setLayout(new FlowLayout(FlowLayout.RIGHT));
	btnPnl.add(m_yesBtn);
	btnPnl.add(m_noBtn);
	
	this.add(txtPnl);
	this.add(btnPnl);
	// pack must come before setDlgPosition, because centring reads the packed size.
	this.pack();
	setDlgPosition();
}

public void checkOutFile()
{
   m_plugin.checkOutFile(m_chkOutFile);
}

private void setDlgPosition()
{		
	Dimension dlgSize = this.getSize();
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	// Example: a 300x100 dialog on a 1024x768 screen goes to (362, 334). A dialog larger than the
	// screen gets a negative coordinate.
	this.setLocation((screenSize.width - dlgSize.width) /2,
			(screenSize.height - dlgSize.height)/2);
}

}
