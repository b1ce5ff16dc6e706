/*
 * Expands dump-tree nodes on demand and then opens a chain of sub-ranges of the same array
 * automatically. On expansion, the node fills its children through ExpandNode and the model is
 * told its structure changed. While the first child is a range node on the same RemoteArray, that
 * child is expanded as well. Collapse just forwards to CollapseNode. Both handlers share the
 * enterCount reentry guard.
 */
package COM.nornevel.sniffjdb;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import sun.tools.debug.RemoteArray;

class DumpTreeExpansionListener implements TreeExpansionListener
{
  DumpTree tree;
  /**
   * Number of handler calls currently running; only a call that raises it to 1 does any work.
   */
  int enterCount;

  public DumpTreeExpansionListener (DumpTree t)
  {
    tree = t;
    enterCount = 0;
  }
  
  public void treeExpanded (TreeExpansionEvent e)
  {
    // expandPath below fires treeExpanded again on this listener; the counter makes such nested
    // calls return at once instead of starting another chain.
    synchronized (this)
      {	enterCount++;
	if (enterCount > 1)
	  { enterCount--;
	    return;
	  }
      }
    tree.frame.CursorWait (true);
    
    boolean endExpansion = false;
    DumpNode dNode;
    TreePath treePath = e.getPath ();
    if (treePath == null)
      { enterCount--; return; }
    Object[] path = treePath.getPath ();
  
    if (path.length <= 0)
      { enterCount--; return; }
    dNode = (DumpNode)path[path.length-1];
    if (dNode.ExpandNode ())
      { ((DefaultTreeModel)tree.getModel ()).nodeStructureChanged (dNode);
	// expand also first child while it is a sub-range of the same array
	
	tree.frame.CursorWait (true);
 
	while (! endExpansion &&
	       dNode.getChildCount () > 0)
	  { DumpNode dCNode = (DumpNode)dNode.getChildAt (0);
	  
	    // Identity with the parent's array marks a range child; the first child that isn't ends
	    // the chain.
	    if ((dCNode.rValue == dNode.rValue) &&
		(dCNode.rValue instanceof RemoteArray))
	      { TreePath childPath;

		Object[] childPathArr = new Object[path.length+1];
		for (int i = 0; i < path.length; i++)
		  childPathArr[i] = path[i];
		childPathArr[path.length] = dCNode;
		childPath = new TreePath (childPathArr);
		// Children are filled in before expandPath so the tree shows them when it opens the row.
		dCNode.ExpandNode ();
		tree.expandPath (childPath);
		dNode = dCNode;
		path = childPath.getPath ();
		continue;
	      }
	    endExpansion = true;
	  }
      }
    tree.frame.CursorWait (false);
    enterCount--;
  }

  public void treeCollapsed (TreeExpansionEvent e)
  {
    synchronized (this)
      {	enterCount++;
	if (enterCount > 1)
	  { enterCount--;
	    return;
	  }
      }
    TreePath treePath = e.getPath ();
    if (treePath == null)
      { enterCount--; return; }
    Object[] path = treePath.getPath ();
    DumpNode dNode;
    
    if (path.length <= 0)
      { enterCount--; return; }
    dNode = (DumpNode)path[path.length-1];
    dNode.CollapseNode ();
    enterCount--;
  }
}
