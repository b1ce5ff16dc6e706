/*
 * Calls the frame's ResetEditValue whenever the edit field loses focus, so leaving the field ends
 * editing without going through the edit listener; gaining focus does nothing.
 */
package COM.nornevel.sniffjdijdb;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class VarDumpEditFocusListener implements FocusListener {

  /*------------------------------------------------------------*\
   |				Class Data				|
  \*------------------------------------------------------------*/
  
  VarDumpFrame frame;
  
  /*------------------------------------------------------------*\
   |				Constructor				|
  \*------------------------------------------------------------*/

  public VarDumpEditFocusListener(VarDumpFrame theFrame) {
    frame = theFrame;
  }
  
  /*------------------------------------------------------------*\
   |			   FocusListener Implementation			|
  \*------------------------------------------------------------*/

  public void focusGained(FocusEvent e) {}
  /**
   * Runs on every focus loss, whether or not a value was entered.
   */
  public void focusLost(FocusEvent e) { frame.ResetEditValue(); }
}
