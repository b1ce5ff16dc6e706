/*
 * Lets the Escape key undo an edit in a VarDumpFrame: releasing Escape calls the frame's
 * ResetEditValue.
 */
package COM.nornevel.sniffjdb;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class VarDumpEditKeyListener implements KeyListener {

  /*------------------------------------------------------------*\
   |				Class Data				|
  \*------------------------------------------------------------*/
  
  VarDumpFrame frame;
  
  /*------------------------------------------------------------*\
   |				Constructor				|
  \*------------------------------------------------------------*/


  public VarDumpEditKeyListener(VarDumpFrame theFrame) {
    // The frame whose edit value Escape resets, set once here.
    frame = theFrame;
  }
  
  /*------------------------------------------------------------*\
   |			    KeyListener	implementation			|
  \*------------------------------------------------------------*/

  public void keyPressed (KeyEvent e) {}
  public void keyTyped (KeyEvent e) {}
  /**
   * Key-typed events carry VK_UNDEFINED as their key code, so Escape can be seen only in
   * keyPressed or keyReleased, and this listener acts on the release.
   */
  public void keyReleased(KeyEvent e) {
    if(e.getKeyCode()==KeyEvent.VK_ESCAPE) {
      frame.ResetEditValue();
    } 
  }
};
