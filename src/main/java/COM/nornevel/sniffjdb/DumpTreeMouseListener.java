/*
 * Handles clicks on the dump tree: shift plus left click opens a new dump of the selection, and a
 * double click asks the frame to start editing a value. Any click that does not start an edit ends
 * the current edit through ResetEditValue.
 */
package COM.nornevel.sniffjdb;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class DumpTreeMouseListener implements MouseListener
{
  DumpTree tree;
  
  public DumpTreeMouseListener (DumpTree treeIn)
  {
    tree = treeIn;
  }

  public void mouseClicked (MouseEvent evt)
  {
    if (evt.isConsumed ())
      return;
    // Shift plus left click opens a new dump on the selection; the typed flag follows the
    // representation.
    if (evt.isShiftDown ()
	&& (evt.getModifiers () & MouseEvent.BUTTON1_MASK) != 0)
      { evt.consume ();
	if (tree.baseNode.representation != 0)
	  tree.NewWindowFromSelection (true, false, tree.frame, false);
	else
	  tree.NewWindowFromSelection (false, false, tree.frame, false);
      }
    else if (evt.getClickCount () >= 2)
      { evt.consume ();
	// If SetEditValue reports that editing started, the current edit is kept; otherwise the click
	// falls through to the reset.
	if (tree.frame.SetEditValue ())
	  return;
      }
    tree.frame.ResetEditValue ();
  }

  public void mousePressed (MouseEvent evt) { }
  public void mouseReleased (MouseEvent evt) { }
  
  public void mouseEntered (MouseEvent evt) { }
  public void mouseExited (MouseEvent evt) { }
}
