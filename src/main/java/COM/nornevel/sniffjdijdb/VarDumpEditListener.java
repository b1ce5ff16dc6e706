/*
 * Handles the action event from the edit field, usually a confirm. It hands the value to the node
 * being edited, or resets the editor when no node is set.
 */
package COM.nornevel.sniffjdijdb;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VarDumpEditListener implements ActionListener {

  /*------------------------------------------------------------*\
   |				Class Data				|
  \*------------------------------------------------------------*/
  
  VarDumpFrame frame;
  
  /*------------------------------------------------------------*\
   |				Constructor				|
  \*------------------------------------------------------------*/

  public VarDumpEditListener(VarDumpFrame theFrame) {
    frame = theFrame;
  }

  /*------------------------------------------------------------*\
   |			 ActionListener	Implementation			|
  \*------------------------------------------------------------*/
  
  public void actionPerformed(ActionEvent e) {
    // With no node under edit there is nothing to apply, so the editor is only reset.
    if(frame.editNode!=null) {
      frame.editNode.GetEditValue();
    } else {
      frame.ResetEditValue();
    }
  }
};
