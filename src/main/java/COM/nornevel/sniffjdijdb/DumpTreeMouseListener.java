/*
 * Handles clicks on a DumpTree. A shift-click with the first button opens a new window from the
 * selection, and a double click asks the frame to start editing a value. Unless editing starts or
 * the event was already consumed, the frame's edit state is reset afterwards.
 */
package COM.nornevel.sniffjdijdb;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class DumpTreeMouseListener
    implements MouseListener
{

    public DumpTreeMouseListener(DumpTree t)
    {
	tree = t;
    }

    public void mouseClicked(MouseEvent event)
    {
	if(event.isConsumed()) { return; }

	if(event.isShiftDown() && (event.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
	    event.consume();
	    // The first argument is true when the base node's representation is nonzero.
	    tree.NewWindowFromSelection(tree.baseNode.representation!=0, false, tree.frame, false);
	}else{
	    if(event.getClickCount() >= 2) {
		event.consume();
		// When SetEditValue reports true the edit stays open, so the reset below is skipped.
		if(tree.frame.SetEditValue()) return;
	    }
	}
	tree.frame.ResetEditValue();
    }
    public void mouseEntered(MouseEvent event) { }
    public void mouseExited(MouseEvent event) { }
    public void mousePressed(MouseEvent event) { }
    public void mouseReleased(MouseEvent event) { }

    DumpTree tree;
}
