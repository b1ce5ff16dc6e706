/*
 * Modal yes/no prompt asking whether to save a modified class design. On Yes,
 * SaveJavaDlgActionListener disposes the dialog and calls generateFile, which saves through the
 * stored DocumentContext rather than through the plugin. The plugin reference is only stored here,
 * and the fixed label text needs no input.
 */
import com.pacist.app.DocumentContext;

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
//								SaveJavaDlg
//----------------------------------------------------------------------
class SaveJavaDlg extends Dialog
{
	private Label				m_textLbl = new Label();			// Text
	private Button 				m_yesBtn = new Button();			// Yes
	private Button 				m_noBtn = new Button();				// No
  private NorneVelPlugin m_plugin;
  private DocumentContext m_context;
  private String         m_chkOutFile;
				
//////////////////////////////////////////////////////////////////////////
//								SaveJavaDlg
//////////////////////////////////////////////////////////////////////////
public SaveJavaDlg (NorneVelPlugin plugin, Frame frame, DocumentContext context)
{
	super(frame);
	setModal(true);
	setTitle("SNiFF+ for Visaj");					// Titel des Dialogs
	setLayout(new GridLayout(2,1));				// Er wird in 2X1 Feld Aufgeteilt
  // m_context must be set here, because generateFile later calls save on it and nothing else
  // assigns it.
  m_context = context;
  m_plugin = plugin;
	
	
	m_textLbl.setText("your Class Design has been modified. Save Class Design now?");
  
	// "Yes" and "No" are also the action commands the listener compares, so they must match
	// exactly.
	m_yesBtn.setLabel("Yes");
	m_noBtn.setLabel("No");
	
 	m_yesBtn.addActionListener(new SaveJavaDlgActionListener(this));
	m_noBtn.addActionListener(new SaveJavaDlgActionListener(this));
	
	Panel txtPnl = new Panel();
	txtPnl.add(m_textLbl);
	
	Panel btnPnl = new Panel();
	btnPnl.setLayout(new FlowLayout(FlowLayout.RIGHT));
	btnPnl.add(m_yesBtn);
	btnPnl.add(m_noBtn);
	
	this.add(txtPnl);
	this.add(btnPnl);
	this.pack();
	// setDlgPosition needs the size that pack has just computed.
	setDlgPosition();
}

public void generateFile()
{
   m_context.save();
}

private void setDlgPosition()
{		
	Dimension dlgSize = this.getSize();
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	// Example: a 420x90 dialog on a 1920x1080 screen is placed at (750, 495).
	this.setLocation((screenSize.width - dlgSize.width) /2,
			(screenSize.height - dlgSize.height)/2);
}

}
