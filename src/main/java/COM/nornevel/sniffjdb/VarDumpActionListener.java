/*
 * Handles the menu and check-box events of one variable dump window and turns each command into
 * calls on the owning frame, its tree and the tree's base node. actionPerformed takes the action
 * command, or the menu item's text if there is none, and matches it against fixed strings;
 * anything unmatched is reported as unknown. itemStateChanged rebuilds the tree when the
 * typed-names box changes and sets the default array group size from the "Array size" items. The
 * static isEntered flag is shared by every listener, so item events raised while all array menu
 * checks are refreshed skip that branch.
 */
package COM.nornevel.sniffjdb;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import sun.tools.debug.RemoteClass;
import sun.tools.debug.RemoteField;
import sun.tools.debug.RemoteStackFrame;

class VarDumpActionListener implements ActionListener, ItemListener
{
    VarDumpFrame frame;
    /**
     * Set only while VarDumpFrame.UpdateAllArrayMenuChecks runs, so check-state changes made by
     * that call don't re-enter the array-size branch.
     */
    static boolean isEntered;

    public VarDumpActionListener(VarDumpFrame frame)
    {
	this.frame = frame;
	// Static, so creating any listener clears the flag for all of them.
	isEntered = false;
    }

    public void itemStateChanged(ItemEvent e)
    {
	Object o = e.getSource();
	if ((e == null) || (frame == null) || (frame.check == null) ||
	    (frame.tree == null))
	    return;
	if (o instanceof JCheckBoxMenuItem)
	{
	    JCheckBoxMenuItem jbutton =
		(JCheckBoxMenuItem)o;
	    // Toggling typed names re-parses the base specification and rebuilds the tree, passing the
	    // inverted check state to UpdateTree.
	    if (jbutton == frame.typedNames)
	    {
		DumpBaseNode basenode = frame.tree.baseNode;
		if (basenode == null)
		    return;
		if (basenode.getChildCount() < 1)
		    return;
		// The first child holds the evaluated value; if it carries an error there is nothing to
		// redisplay.
		DumpNode dn = (DumpNode)basenode.getChildAt(0);
		if (dn.error == true)
		    return;
		StringTokenizer st;
		try
		{
		    // Delimiters are returned as tokens, so "a.b[3]" yields "a", ".", "b", "[", "3]".
		    st = new StringTokenizer(basenode.specification, ".[", true);
		    frame.UpdateTree(st, basenode.specification,
				     basenode.thread,	dn,
				     !(frame.typedNames.getState()),
				     basenode.stackFrame,
				     basenode.listAllClasses);
		}
		catch (Exception ex)
		{
		    Utils.println("Error: Can't show variable !");
		    return;
		}
		return;
	    }
	    // For an item labelled "Array size 25" the suffix gives a group size of 25; a suffix that
	    // does not parse falls back to 10.
	    if (! isEntered)
		if (jbutton.getText().substring(0, 11).equals("Array size "))
		{
		    try
		    {
			DumpArrayNode.groupSizeDef =
			    Integer.parseInt(jbutton.getText().substring(11));
		    }
		    catch (NumberFormatException ex)
		    {
			DumpArrayNode.groupSizeDef = 10;
			JCheckBoxMenuItem item = frame.arraySizes[1];
		    }
		    isEntered = true;
		    VarDumpFrame.UpdateAllArrayMenuChecks();
		    isEntered = false;
		}
	}
    }

    protected void SetBaseNode(String spec, DumpBaseNode node)
    {
	// An empty specification yields no tokens, so no window is opened.
	StringTokenizer st = new StringTokenizer(spec, ".[", true);
	if (! st.hasMoreTokens())
	{
	    return;
	}
	try
	{
	    // Opens the specification with the node's thread and stack frame; a nonzero representation
	    // becomes true.
	    VarDumpFrame.New(st, spec, node.thread,
			     node.stackFrame,
			     node.representation != 0, frame, node);
	}
	catch (Exception e)
	{
	    Global.out.println("Error: Can't show variable !");
	}
    }

    protected void ShowSource()
    {
	// With no selection, or a selection that is neither a method nor a class, the base node's
	// stack frame gives the position to show.
	DumpNode dn = (DumpNode)frame.tree.getLastSelectedPathComponent();
	if ((dn == null) || (!dn.isMethod && ! (dn.rValue instanceof RemoteClass)))
	{
	    // Top most node == current location
	    RemoteStackFrame stackframe = frame.tree.baseNode.stackFrame;
	    if (stackframe != null)
	    {
		try
		{
		    Utils.printPosition(stackframe, null, true);
		}
		catch (Exception e)
		{
		    Utils.println("Error printing position !");
		}
	    }
	    else
	    {
		Utils.println("No stackframe available !");
	    }
	    return;
	}
	RemoteClass clazz;
	int line;
	try
	{
	    if (dn.isMethod)
	    {
		// For a method node, the class comes from the parent node's value and the line is looked
		// up by the method's specification.
		clazz = (RemoteClass)dn.dFather.rValue;
		line = clazz.getMethodLineNumber(dn.specification);
	    }
	    else
	    {
		clazz = (RemoteClass)dn.rValue;
		int linenumbers[] = clazz.getLineNumbers();
		if (linenumbers.length == 0)
		{
		    RemoteField[] fields = clazz.getMethods();
		    if (fields.length == 0) {
			line = 1; 
		    }
		    else { 
			line = clazz.getMethodLineNumber(0); 
		    }
		}
		else
		{
		    line = linenumbers[0];
		}
	    }
	    Utils.printPosition(clazz.getSourceFileName(), line);
	}
	catch (Exception e)
	{
	    Utils.println("Error printing position !");
	}
    }

    public void actionPerformed(ActionEvent e)
    {
	// Falls back to the menu item's text; if neither exists, the literal "null" ends at the
	// unknown-command message.
	String usecmd = e.getActionCommand();

	if (usecmd == null)
	{
	    Object obj = e.getSource();
	    if (obj != null)
	    {
		if (obj instanceof JMenuItem)
		{
		    JMenuItem mi = (JMenuItem)obj;
		    usecmd = mi.getText();
		}
	    }
	}
	if (usecmd == null)
	    usecmd = "null";

	if (usecmd.equals("Close Tool"))
	{
	    // removeElement returns false when the frame was not listed; the contains check then
	    // confirms the frame is really gone.
	    if (!VarDumpFrame.dfList.removeElement(frame))
	      {
		Utils.println("Can't remove window from window-list");
	      }
	    if (VarDumpFrame.dfList.contains(frame))
	      {
		Utils.println("Window was not removed from window-list");
	      }
	    // Disposal is queued on the event thread, so it runs after the current event has been
	    // handled.
	    SwingUtilities.invokeLater
	      (
	       new Runnable()
	       {
		 public void run()
		   {
		     frame.dispose();
		   }
	       }
	       );
	    return;
	}

	if (usecmd.equals("Duplicate Tool"))
	{
	    frame.check.setSelected(true);

	    DumpBaseNode basenode = frame.tree.baseNode;
	    try
	    {
		DumpNode dn =(DumpNode)basenode.getChildAt(0);
		if (dn.error == true)
		    return;
		// Opens a second window on the same specification, value, thread and stack frame.
		VarDumpFrame.New(basenode.specification, dn, basenode.thread,
				 basenode.representation != 0,
				 basenode.stackFrame, basenode.listAllClasses,
				 frame);
	    }
	    catch (Exception ex)
	    {
		Utils.println("Error: Can't show variable !");
	    }
	    return;
	}

	if (usecmd.equals("Threadsview"))
	{
	  try
	    {
	      ThreadsView v = new ThreadsView();
	      v = null;
	    }
	  catch (Exception ex)
	    {
	      Utils.println("Error: Can't show ThreadsView !");
	    }
	  return;
	}

	if (usecmd.equals("About SNiFF+ Jdb..."))
	{
	    JdbAboutBox ab;
	    ab = new JdbAboutBox(frame);
	    ab = null;
	    return;
	}

	if (usecmd.equals("Expand"))
	{
	    TreePath tp = frame.tree.getSelectionPath();
	    if (tp != null)
	    {
		frame.tree.expandPath(tp);
	    }
	    return;
	}

	if (usecmd.equals("Collapse"))
	{
	    TreePath tp = frame.tree.getSelectionPath();
	    if (tp != null)
	    {
		frame.tree.collapsePath(tp);
	    }
	    return;
	}

	if (usecmd.equals("Expand one level"))
	{
	    // Walks upward because expanding row i inserts rows only below it, so the rows still to
	    // visit keep their indices.
	    for (int i = frame.tree.getRowCount()-1; i >= 0; i--)
	    {
		if (frame.tree.isCollapsed(i))
		{
		    frame.tree.expandRow(i);
		}
	    }
	    return;
	}

	if (usecmd.equals("Collapse all"))
	{
	    //basenode visible - not more than basenode expanded
	    for (int i = frame.tree.getRowCount()-1; i >= 1; i--)
	    {
		if (frame.tree.isExpanded(i))
		{
		    frame.tree.collapseRow(i);
		}
	    }
	    return;
	}

	if (usecmd.equals("Show father"))
	{
	    if (frame.tree.baseNode.invalidPath)
		return;

	    int ind;

	    String spec = frame.tree.baseNode.specification;
	    // Finds the last '.' or '['. For "a.b[3]" the index is 3 and the parent is "a.b"; for "a"
	    // no separator exists and nothing opens.
	    for (ind = spec.length() - 1; ind >= 0;)
	    {
		if ((spec.charAt(ind) == '.') || (spec.charAt(ind) == '['))
		    break;
		ind--;
	    }
	    if (ind >= 0)
	    {
		SetBaseNode(spec.substring(0, ind), frame.tree.baseNode);
	    }
	    return;
	}

	if (usecmd.equals("Update"))
	{
	    // Re-reads the selection into this same frame, and only when the tree has content.
	    if (frame.tree.baseNode.getChildCount() != 0)
	    {
		frame.tree.NewWindowFromSelection
		    (frame.tree.baseNode.representation != 0,
		     false,
		     frame,
		     true);
	    }
	    return;
	}

	if (usecmd.equals("Edit"))
	{
	    // If the value could not be applied, the edit state is reset.
	    if (! frame.SetEditValue())
	    {
		frame.ResetEditValue();
	    }
	    return;
	}

	if (usecmd.equals("List all classes"))
	{
	    DumpBaseNode basenode = frame.tree.baseNode;
	    try {
		// The fixed specification "(All Classes)" together with listAllClasses set to true opens
		// the class list.
		VarDumpFrame.New("(All Classes)",
				 (DumpNode)basenode.getChildAt(0),
				 basenode.thread,
				 !(frame.typedNames.getState()),
				 basenode.stackFrame,
				 true,
				 frame);
	    } catch (Exception ex) {
		Utils.println("Error: Can't list classes !");
	    }
	    return;
	}

	if (usecmd.equals("Show class"))
	{
	    frame.tree.NewWindowFromSelection
		(frame.tree.baseNode.representation != 0, true, frame, false);
	    return;
	}

	if (usecmd.equals("Show source"))
	{
	    ShowSource();
	    return;
	}

	if (usecmd.equals("Dump content"))
	{
	    frame.tree.Dump();
	    return;
	}

	// History items start with a one- or two-digit number counted from 1: "12 x" selects element
	// 11 and "3 y" selects element 2.
	if ((usecmd.length() >= 2) &&
	    Character.isDigit(usecmd.charAt(0)))
	{
	    int ind;
	    if (Character.isDigit(usecmd.charAt(1)))
		ind = Character.digit(usecmd.charAt(0), 10) * 10 +
		      Character.digit(usecmd.charAt(1), 10);
	    else
		ind = Character.digit(usecmd.charAt(0), 10);
	    DumpBaseNode basenode = (DumpBaseNode)frame.history.elementAt(ind-1);
	    SetBaseNode(basenode.specification, basenode);

	    return;
	}

	Utils.println("Unknown command: " + usecmd);
    }
}
