/*
 * Modal yes/no prompt for a class rename that names the old and new class files. On Yes, the
 * listener calls addFile, which generates the document context into the plugin's project
 * directory. Only if addFile returns true does it call removeFile, which asks the plugin to drop
 * the old file. No only disposes the dialog.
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
import java.io.File;
import java.io.IOException;

//----------------------------------------------------------------------
//								RenameClassDlg
//----------------------------------------------------------------------
class RenameClassDlg extends Dialog
{
	private Label				m_textLbl = new Label();			// Text
	private Button 				m_yesBtn = new Button();			// Yes
	private Button 				m_noBtn = new Button();				// No
  private NorneVelPlugin m_plugin;
  private DocumentContext m_context;
  private String m_strOldClass;
  private String m_strNewClass;
				
//////////////////////////////////////////////////////////////////////////
//								RenameClassDlg
//////////////////////////////////////////////////////////////////////////
public RenameClassDlg (NorneVelPlugin plugin, Frame frame, String oldClass, 
                        String newClass, DocumentContext context)
{
	super(frame);
	setModal(true);
	setTitle("SNiFF+ for Visaj");					// Titel des Dialogs
	setLayout(new GridLayout(2,1));				// Er wird in 2X1 Feld Aufgeteilt
  // Class names are stored without an extension; ".java" is appended where they are shown or
  // removed.
  m_strOldClass = oldClass;
  m_strNewClass = newClass;
  m_plugin = plugin;
  m_context = context;
	
	
	// Example: "Foo" and "Bar" give "Remove Foo.java from SNiFF+ project and add Bar.java instead
	// ?".
	m_textLbl.setText("Remove " + m_strOldClass + ".java from SNiFF+ project and add "
                        + m_strNewClass + ".java instead ?");
  
	m_yesBtn.setLabel("Yes");
	m_noBtn.setLabel("No");
	
 	m_yesBtn.addActionListener(new RenameClassDlgActionListener(this));
	m_noBtn.addActionListener(new RenameClassDlgActionListener(this));
	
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

public void removeFile()
{
   // With m_strOldClass "Foo", the plugin is asked to remove "Foo.java".
   m_plugin.removeFile(m_strOldClass + ".java");
}

public boolean addFile()
{
   // projectPath is wrapped as a File so it can serve as the generation target.
   File f = new File(m_plugin.projectPath());
   try
   {
      // Generates into the plugin's project path. On an IOException it returns false, and the
      // caller keeps the old file.
      m_context.generateTo(f);
   }
   catch (IOException e)
   {
      // Only this fixed message goes to standard error; the exception's own detail is not printed.
      System.err.println("Exception in addFile");
      return false;
   }
   return true;
}

private void setDlgPosition()
{		
	Dimension dlgSize = this.getSize();
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	this.setLocation((screenSize.width - dlgSize.width) /2,
			(screenSize.height - dlgSize.height)/2);
}

}
