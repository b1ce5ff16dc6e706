/*
 * Root node of a variable-dump tree, holding the thread, stack frame, owning window and label
 * representation that descendant nodes read through getRoot. It always reports itself as a
 * non-leaf that allows children, and its expand and collapse hooks do nothing and return true.
 * Dump prints the labels of its subtree to standard output.
 */
package COM.nornevel.sniffjdb;

import java.util.Enumeration;
import java.util.StringTokenizer;

import sun.tools.debug.RemoteStackFrame;
import sun.tools.debug.RemoteThread;

class DumpBaseNode extends DumpNode
{
  StringTokenizer expr;
    
  int representation; /* 0: show names, otherwise show specifications */
  RemoteThread thread;
  RemoteStackFrame stackFrame;
  VarDumpFrame frame;

  boolean listAllClasses;
  boolean listSpecPackages = false;
  protected boolean invalidPath;
    
  public DumpBaseNode (StringTokenizer expr, String name,
		       String specification,
		       RemoteThread r, RemoteStackFrame rf,
		       VarDumpFrame fr, boolean listClasses)
  {
    super (name, null, specification, null);
    listSpecPackages = false;
    this.expr = expr;
    this.thread = r;
    stackFrame = rf;
    frame = fr;
    representation = 0;
    listAllClasses = listClasses;
    // A class-list tree starts with invalidPath set; otherwise it starts cleared.
    invalidPath = listClasses;
    
    // The node is its own user object, so tree code reading the user object gets this node.
    setUserObject (this);
  }
  
  public boolean IsCellEditable ()
  {
    return false;
  }

  public boolean ExpandNode ()
  {
    return true;
  }
  
  public boolean CollapseNode ()
  {
    return true;
  }

  public void SetRepresentation (int repr)
  {
    representation = repr;
  }

  public String toString ()
  {
    // Class-list roots are labelled with a " - class list" suffix.
    if (listSpecPackages || listAllClasses)
      return name + " - class list";
    else
      return name;
  }

  public boolean isLeaf ()
  {
    return false;
  }

  public boolean getAllowsChildren ()
  {
    return true;
  }

  void Dump (String indent, boolean lastChild)
  {
    System.out.println (indent+toString ());
    Enumeration childEnum = children ();
    while (childEnum.hasMoreElements ())
      { DumpNode cNode = (DumpNode)childEnum.nextElement ();
	// Each child gets the same indent, with the flag set only for the last child.
	cNode.Dump (indent, ! childEnum.hasMoreElements ());
      }
  }
}
