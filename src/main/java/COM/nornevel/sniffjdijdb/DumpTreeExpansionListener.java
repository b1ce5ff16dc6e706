package COM.nornevel.sniffjdijdb;

import com.sun.jdi.ArrayReference;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Reacts to expand and collapse events of a DumpTree. The enterCount counter makes nested events
 * return at once, such as those fired by expandPath below, so only the outermost call does any
 * work.
 */
class DumpTreeExpansionListener
    implements TreeExpansionListener
{

    public DumpTreeExpansionListener(DumpTree t)
    {
	tree = t;
	enterCount=0;
    }

    public void treeCollapsed(TreeExpansionEvent event)
    {
	synchronized(this) {
	  // The counter is raised before the check. A call that finds it above 1 takes back its own
	  // increment and returns.
	  enterCount++;
	  if(enterCount>1){enterCount--; return;}
	}

	TreePath path= event.getPath();
	if(path==null){enterCount--; return;}

	Object [] nodes= path.getPath();
	if(nodes.length<=0){enterCount--; return;}

	DumpNode node= (DumpNode)nodes[nodes.length-1];
	node.CollapseNode();
	enterCount--;
    }

    public void treeExpanded(TreeExpansionEvent event)
    {
	synchronized(this) {
	  enterCount++;
	  if(enterCount>1){enterCount--; return;}
	}

	tree.frame.CursorWait(true);

	TreePath path= event.getPath();
	if(path==null){enterCount--; return;}

	Object [] nodes= path.getPath();
	if(nodes.length<=0){enterCount--; return;}

	DumpNode node= (DumpNode)nodes[nodes.length-1];
	if(node.ExpandNode()){
	    ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(node);
tree.frame.CursorWait(true);

	    boolean finished= false;
	    // While the first child holds the very same array reference as its parent, that child is
	    // expanded as well, so stacked wrappers of one array open in a single step. For example, a
	    // path of 3 nodes grows to 4, then 5.
	    while(!finished && node.getChildCount()>0){
	    	DumpNode dnode= (DumpNode)node.getChildAt(0);
		if(dnode.rValue == node.rValue &&
		    dnode.rValue instanceof ArrayReference){
		    // expand tree path to include this identical node
		    Object [] oldNodes= path.getPath();
		    Object [] newNodes= new Object[oldNodes.length+1];
		    for(int i=0;i<oldNodes.length;i++){
			newNodes[i]= oldNodes[i];
		    }
		    newNodes[oldNodes.length]= dnode;
		    path= new TreePath(newNodes);
		    dnode.ExpandNode();
		    tree.expandPath(path);

		    node= dnode;
		}else{
		    finished= true;
		}
	    }
	}

	tree.frame.CursorWait(false);
	enterCount--;
    }

    DumpTree tree;
    int enterCount;
}
