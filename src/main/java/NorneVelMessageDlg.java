/*
 * Modal message box with a single Ok button. The constructor places the given text in a label
 * above a right-aligned button, then packs and centres the dialog.
 * NorneVelMessageDlgActionListener disposes it when Ok is pressed.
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
//								NorneVelMessageDlg
//----------------------------------------------------------------------
class NorneVelMessageDlg extends Dialog
{
	private Label				m_textLbl = new Label();			// Text
	private Button 				m_okBtn = new Button();			// Ok
				
//////////////////////////////////////////////////////////////////////////
//								NorneVelMessageDlg
//////////////////////////////////////////////////////////////////////////
public NorneVelMessageDlg (Frame frame, String message)
{
	super(frame);
	setModal(true);
	setTitle("SNiFF+ for Visaj");					// Titel des Dialogs
	setLayout(new GridLayout(2,1));				// Er wird in 2X1 Feld Aufgeteilt
  
	m_textLbl.setText(message);
	// "Ok" is also the action command the listener compares, so the two strings must stay equal.
	m_okBtn.setLabel("Ok");

	m_okBtn.addActionListener(new NorneVelMessageDlgActionListener(this));
	
	Panel txtPnl = new Panel();
	txtPnl.add(m_textLbl);
	
	Panel btnPnl = new Panel();
	btnPnl.setLayout(new FlowLayout(FlowLayout.RIGHT));
	btnPnl.add(m_okBtn);
	
	this.add(txtPnl);
	this.add(btnPnl);
	// Packed before centring, since setDlgPosition reads the packed size.
	this.pack();
	setDlgPosition();
}

private void setDlgPosition()
{		
	Dimension dlgSize = this.getSize();
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	// Example: a 200x80 dialog on a 1280x1024 screen lands at (540, 472).
	this.setLocation((screenSize.width - dlgSize.width) /2,
			(screenSize.height - dlgSize.height)/2);
}

}
