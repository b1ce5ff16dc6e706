/*
 * Discards any pending edit in the dump frame whenever the edit field loses focus; gaining focus
 * does nothing.
 */
package COM.nornevel.sniffjdb;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class VarDumpEditFocusListener implements FocusListener
{
    VarDumpFrame frame;
    
    public VarDumpEditFocusListener(VarDumpFrame frame)
    {
	this.frame = frame;
    }
    
    public void focusGained(FocusEvent e)
    {
    }
    public void focusLost(FocusEvent e)
    {
	frame.ResetEditValue();
    }
}
