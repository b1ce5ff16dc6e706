/*
 * When the edit field fires an action, the frame's current edit node reads the value, or editing
 * is reset if no node is being edited.
 */
package COM.nornevel.sniffjdb;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VarDumpEditListener implements ActionListener
{
    VarDumpFrame frame;
    
    public VarDumpEditListener(VarDumpFrame frame)
    {
	this.frame = frame;
    }
    
    public void actionPerformed(ActionEvent e)
    {
	if (frame.editNode != null)
	{
	    frame.editNode.GetEditValue();
	}else{
	    frame.ResetEditValue();
	}
    }
}
