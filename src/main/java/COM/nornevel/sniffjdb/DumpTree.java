/*
 * A single-selection, non-editable JTree over a DumpBaseNode root, wired to the expansion and
 * mouse listeners and the frame's cell renderer. NewWindowFromSelection turns the selected node
 * into a textual expression and hands it to VarDumpFrame.New to open a further dump. Dump prints
 * the whole tree to standard output.
 */
package COM.nornevel.sniffjdb;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

import sun.tools.debug.RemoteClass;
import sun.tools.debug.RemoteObject;

class DumpTree extends JTree
{
  DumpBaseNode baseNode;
  VarDumpFrame frame;

  public DumpTree (TreeNode dNode, VarDumpFrame fr)
  {
    super (dNode);
    frame = fr;
    baseNode = (DumpBaseNode)dNode;
    this.addTreeExpansionListener (new DumpTreeExpansionListener (this));
    this.addMouseListener (new DumpTreeMouseListener (this));
    getSelectionModel ().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);
    setCellRenderer (new VarTreeCellRenderer (fr));
    setEditable (false);
  }

  /* Generate a new frame with the selected variable/expression
     as base of the new dump. */
  public void NewWindowFromSelection (boolean typed, boolean showClass,
				      VarDumpFrame subFr,
				      boolean throughBase)
  {
    DumpNode dNode;
    Vector path = null;

    // Without a target window, the new dump goes to this tree's frame.
    if (subFr == null)
      subFr = frame;
    
    frame.CursorWait (true);

    dNode = (DumpNode)this.getLastSelectedPathComponent ();
    // With nothing selected, the path is the root plus its first child.
    if (dNode == null)
      { // No selection -> goto global node ! 
	path = new Vector (2);
	path.addElement (baseNode);
	path.addElement (baseNode.getChildAt (0));
      }
    else
      path = dNode.GetPath ();

    // A path of just the root is used only when throughBase asks for the base itself.
    if ((path != null) &&
	((path.size () > 1) || throughBase))
      { String spec = null;
	DumpBaseNode baseNode2;
	DumpNode dNode2;

	baseNode2 = (DumpBaseNode)path.elementAt (0);
	// In class mode the last node's runtime class name is dumped instead of the expression; a
	// failing lookup opens nothing.
	if (showClass)
	  { /* Simply use class of selected object. */
	    dNode2 = (DumpNode)(path.elementAt (path.size ()-1));
	    if (dNode2.rValue != null)
	      { if (dNode2.rValue instanceof RemoteObject)
		try
		{
		  RemoteClass rClazz =
		      ((RemoteObject)(dNode2.rValue)).getClazz ();
		  String className = rClazz.getName ();
		  // The tokenizer splits at "." and "[" and returns those delimiters as tokens.
		  VarDumpFrame.New (new StringTokenizer
				    (className, ".[", true),
				    className,
				    baseNode2.thread,
				    baseNode2.stackFrame, typed, subFr, baseNode2);
		}
		catch (Exception ex)
		  {}
	      }
	  }
	else
	  { spec = new String (baseNode2.specification);
	    if (! throughBase)
	      {
		int i;
		// Normal trees start at path index 2, behind the base specification; class-list trees
		// start at index 1 with an empty prefix.
		if (! baseNode2.listSpecPackages &&
		    ! baseNode2.listAllClasses)
		  { i = 2;
		  }
		else
		  { spec = "";
		    i = 1;
		  }

		String pathName;
		for (; i < path.size (); i++)
		  {
		    pathName = ((DumpNode)path.elementAt (i)).GetPathName ();
		    // A dot joins segments unless the segment is empty or indexes with "["; e.g. base "x"
		    // with segments "f", "[2]", "g" gives "x.f[2].g".
		    if ((pathName.length () != 0) &&
			(pathName.charAt (0) != '[') &&
			(spec.length () != 0))
		      spec = spec+".";
		    spec = spec + pathName;
		  }
		dNode = (DumpNode)(path.elementAt (path.size ()-1));
	      }
	    else
	      dNode = (DumpNode)(path.elementAt (0));
	    try
	      {
		// When the node's value is itself a remote class, the built path is replaced by the
		// class's type name.
		if ((dNode.rValue != null) &&
		    (dNode.rValue instanceof RemoteClass))
		  spec = dNode.rValue.typeName ();
		// Error nodes, methods and instance fields never open a new dump.
		if (! dNode.error && 
		    ! dNode.isMethod &&
		    ! dNode.isInstanceField)
		  VarDumpFrame.New (new StringTokenizer (spec, ".[", true),
				    spec,
				    baseNode2.thread,
				    baseNode2.stackFrame, typed, subFr, dNode);
	      } 
	    catch (Exception e)
	      { Utils.println ("Can't open frame for variable-dump"+
			       " ("+e+") !");
	      }
	  }
      }
    // Failures in the non-class branch are reported and caught above, so those failures still
    // reach this reset.
    frame.CursorWait (false);
  }

  void Dump ()
  {
    System.out.println ("Begin of dumping VariableView:");
    baseNode.Dump ("", true);
    System.out.println ("End of dumping VariableView.");
  }
}
