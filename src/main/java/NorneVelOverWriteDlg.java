/*
 * Modal yes/no prompt shown when a writable copy of a file exists in the plugin's project. The
 * label text is built once in the constructor. On Yes, NorneVelOverWriteDlgActionListener disposes
 * the dialog and calls checkOutFile, which passes the stored file name to m_plugin.checkOutFile.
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
//							NorneVelOverWriteDlg
//----------------------------------------------------------------------
class NorneVelOverWriteDlg extends Dialog
{
	private Label				m_textLbl = new Label();			// Text
	private Button 				m_yesBtn = new Button();			// Yes
	private Button 				m_noBtn = new Button();				// No
  private NorneVelPlugin m_plugin;
  private String m_chkOutFile;
				
//////////////////////////////////////////////////////////////////////////
//							NorneVelOverWriteDlg
//////////////////////////////////////////////////////////////////////////
public NorneVelOverWriteDlg (NorneVelPlugin plugin, Frame frame,
                             String chkOutFile)
{
	super(frame);
	setModal(true);
	setTitle("SNiFF+ for Visaj");					// Titel des Dialogs
	setLayout(new GridLayout(2,1));				// Er wird in 2X1 Feld Aufgeteilt
  // m_plugin must be set before the label text below, which calls sniffProject on it.
  m_plugin = plugin;
  m_chkOutFile = chkOutFile;
	
	
	// Example: file "A.java" in project "p" reads "Writeable A.java(p) exists. Remove it?", with
	// no space before the parenthesis.
	m_textLbl.setText("Writeable " + chkOutFile +
                    "(" + m_plugin.sniffProject() + ")" +
                    " exists. Remove it?");
  
	m_yesBtn.setLabel("Yes");
	m_noBtn.setLabel("No");
	
 	m_yesBtn.addActionListener(new NorneVelOverWriteDlgActionListener(this));
	m_noBtn.addActionListener(new NorneVelOverWriteDlgActionListener(this));
	
	Panel txtPnl = new Panel();
	txtPnl.add(m_textLbl);
	
	Panel btnPnl = new Panel();
	btnPnl.setLayout(new FlowLayout(FlowLayout.RIGHT));
	btnPnl.add(m_yesBtn);
	btnPnl.add(m_noBtn);
	
	this.add(txtPnl);
	this.add(btnPnl);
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
	// Same centring as the other dialogs: the dialog moves by half the leftover screen width and
	// height.
	this.setLocation((screenSize.width - dlgSize.width) /2,
			(screenSize.height - dlgSize.height)/2);
}

}
