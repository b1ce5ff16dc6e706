/*
 * Handles menu commands and checkbox toggles for one variable-dump window. actionPerformed picks a
 * branch by the command text. The branches expand or collapse tree rows, open further dump windows
 * through VarDumpFrame.New or NewWindowFromSelection, print a source position, or reopen an entry
 * from the frame's history. itemStateChanged rebuilds the tree when the typed-names item changes
 * and sets the default array group size when an "Array size" item is picked. The static isEntered
 * flag is shared by every instance and keeps the array-size branch from running again while all
 * windows' menu checks are being updated.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

class VarDumpActionListener implements ActionListener,
					       ItemListener {

  /*------------------------------------------------------------*\
   |				Class Data				|
  \*------------------------------------------------------------*/

  VarDumpFrame frame;
  static boolean isEntered;

  /*------------------------------------------------------------*\
   |				Constructor				|
  \*------------------------------------------------------------*/
  
  public VarDumpActionListener(VarDumpFrame theFrame) {
    frame = theFrame;
    // This assignment resets the shared static flag for every listener, not just for this one.
    isEntered = false;
  }

  /*------------------------------------------------------------*\
   |			      Utility Methods				|
  \*------------------------------------------------------------*/

  protected void SetBaseNode(String path, DumpBaseNode oldBase) {
    // With returnDelims set to true, '.' and '[' come back as tokens of their own, so "a.b[2]"
    // yields "a", ".", "b", "[" and "2]".
    StringTokenizer st = new StringTokenizer(path, ".[", true);
    
    // An empty path gives no tokens, so no window is opened.
    if (!st.hasMoreTokens()) return;
    
    try {
      // The new view reuses the old base's thread and stack frame, and a nonzero representation is
      // passed on as the boolean flag.
      VarDumpFrame.New(st, path, oldBase.thread, oldBase.stackFrame,
		       (oldBase.representation != 0), frame, oldBase, false);
    } catch ( Exception e ) {
      Global.out.println("Error: Can't show variable !");
    }
  }
  
  protected void ShowSource() {
    DumpNode startNode = 
      (DumpNode) frame.tree.getLastSelectedPathComponent();
    int startLineNr = 1;
    String typeName = null;
  
    if (startNode != null
	&& (startNode.isMethod || startNode.rValue instanceof ClassObjectReference)) {
      try {
	ReferenceType rt;
	List listAll;
	Location l;
	if (startNode.isMethod) {
	  rt = ((ClassObjectReference) startNode.dFather.rValue).reflectedType();
	  // The exact name and signature are tried first. If no overload matches, the first method
	  // with that name is used, whatever its signature.
	  listAll = rt.methodsByName(startNode.specification, startNode.fSignature);
	  if (listAll.size()>0) {
	    Method m = (Method)listAll.get(0);
	    // Code index 0 is the method's first instruction, so its line is where the body starts.
	    l = m.locationOfCodeIndex(0);
	    startLineNr = l.lineNumber();
	  } else {
	    listAll = rt.methodsByName(startNode.specification);
	    if (listAll.size()>0) {
	      Method m = (Method) listAll.get(0);
	      l = m.locationOfCodeIndex(0);
	      startLineNr = l.lineNumber();
	    } 
	  }
	} else { // it must be a class...
	  rt = ((ClassObjectReference) startNode.rValue).reflectedType();
	  listAll = rt.allLineLocations();
	  if (listAll.size() == 0) {
	    listAll = rt.methods();
	    if (listAll.size() == 0) {
	      startLineNr = 1;
	    } else {
	      Method m = (Method)listAll.get(0);
	      l = m.locationOfCodeIndex(0);
	      startLineNr = l.lineNumber();
	    }
	  } else {
	    l = (Location) listAll.get(0);
	    startLineNr = l.lineNumber();
	  }
	}
	// Exceptions thrown by any JDI call above are caught below and reported as a single error
	// line.
	typeName = rt.sourceName();
	Utils.printPosition (typeName, startLineNr);
      } catch (Exception e) {
	Utils.println("Error printing position !");
      }
    } else {
      // Reached when nothing is selected or the selection is neither a method nor a class object.
      if (frame.tree.baseNode.stackFrame != null) {
	try {
	  Utils.printPosition(frame.tree.baseNode.stackFrame);
	} catch (Exception e) {
	  Utils.println("Error printing position !");
	}
      } else {
	Utils.println("No stackframe available !");
      }
    }
  }

  /*------------------------------------------------------------*\
   |			 ActionListener	Implementation			|
  \*------------------------------------------------------------*/

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    // Falls back to the menu item's text, then to the literal "null", so none of the equals checks
    // below can fail on null; unmatched text ends in the last branch.
    if (cmd==null) {
      Object o = e.getSource();
      if (o!=null && o instanceof JMenuItem) {
	cmd = ((JMenuItem) o).getText();
      }
    }
    if (cmd==null)
      cmd = "null";
    
    if (cmd.equals("Close Tool")) {
      // removeElement drops only the first match, so the contains check reports a copy that is
      // still in the list.
      if (!VarDumpFrame.dfList.removeElement(frame))
	Utils.println ("Can't remove window from window-list");
      if (VarDumpFrame.dfList.contains(frame))
	Utils.println ("Window was not removed from window-list");
      // Disposal is deferred until the current event has finished.
      SwingUtilities.invokeLater(
				 new Runnable() {
				   public void run() {
				     frame.dispose();
				   }
				 });
    }
    else if (cmd.equals("Duplicate Tool")) {
      frame.check.setSelected(true);
      DumpBaseNode oldBase = frame.tree.baseNode;
      
      try {
	// getChildAt(0) throws when the base has no children; the catch below reports this.
	DumpNode mainNode = (DumpNode) oldBase.getChildAt ( 0 );
	if ( mainNode.error ) return;
	
	VarDumpFrame.New (oldBase.specification, mainNode, 
			  oldBase.thread, 
			  (oldBase.representation != 0), 
			  oldBase.stackFrame, 
			  oldBase.listAllClasses, 
			  frame, 
			  false);
      } catch ( Exception ex ) {
	Utils.println("Error: Can't show variable !");
      }
    } else if (cmd.equals("Threadsview")) {
      try {
	new ThreadsView();
      } catch ( Exception e2 ) {
	Utils.println("Error: Can't show ThreadsView !");
      }
    } else if (cmd.equals("About SNiFF+ Jdb...")) {
      new JdbAboutBox(frame);
    } else if (cmd.equals("Expand")) {
      TreePath tp = frame.tree.getSelectionPath();
      if (tp != null) {
	frame.tree.expandPath(tp);
      }
    } else if (cmd.equals("Collapse")) {
      TreePath tp = frame.tree.getSelectionPath();
      if (tp != null) {
	frame.tree.collapsePath(tp);
      }      
    } else if (cmd.equals("Expand one level")) {
      // Going from the last row upward means rows inserted by an expansion sit below rows already
      // visited. Each newly shown row is therefore left collapsed, giving exactly one level.
      for (int i = frame.tree.getRowCount() - 1; i >= 0; i--) {
	if (frame.tree.isCollapsed(i)) {
	  frame.tree.expandRow(i);
	}
      }      
    } else if (cmd.equals("Collapse all")) {
      // The loop stops at row 1, so row 0 stays expanded.
      for (int i = frame.tree.getRowCount() - 1; i >= 1; i--) {
	if (frame.tree.isExpanded(i)) {
	  frame.tree.collapseRow(i);
	}
      }      
    }  else if (cmd.equals("Show father")) {
      if(frame.tree.baseNode.invalidPath) return;
      // Get father node specification
      String spec = frame.tree.baseNode.specification;
      // Scans back to the last '.' or '['. For "a.b[2]" it stops at index 3 and opens "a.b". With
      // no separator, i reaches -1 and nothing is opened.
      int i = spec.length();
      do{
	i--;
      }while(i>=0 && spec.charAt(i)!='.' && spec.charAt(i)!='[');
      if(i>=0) SetBaseNode(spec.substring(0,i),frame.tree.baseNode);
    } else if (cmd.equals("Update")) {
      // An empty tree has nothing to update.
      if (frame.tree.baseNode.getChildCount() == 0) return;
      frame.tree.NewWindowFromSelection((frame.tree.baseNode.representation != 0), 
					false, 
					frame, 
					true);
    } else if (cmd.equals("Edit")) {
      if (!frame.SetEditValue()) {
	frame.ResetEditValue();
      }
    } else if (cmd.equals("List all classes")) {
      DumpBaseNode oldBase = frame.tree.baseNode;

      try {
	// The typed-names state is inverted into the representation flag, as in itemStateChanged.
	VarDumpFrame.New ("(All Classes)", 
		   (DumpNode) oldBase.getChildAt ( 0 ), 
		   oldBase.thread, 
		   !frame.typedNames.getState(), 
		   oldBase.stackFrame, 
		   true, 
		   frame, 
		   false);
      } catch ( Exception ex ) {
	Utils.println("Error: Can't list classes !");
      }
    } else if (cmd.equals("Show class")) {
      frame.tree.NewWindowFromSelection((frame.tree.baseNode.representation != 0), 
					true, 
					frame, 
					false);
    } else if (cmd.equals("Show source")) {
      ShowSource();
    } else if (cmd.equals("Dump content")) {
      frame.tree.Dump();
    } else if (cmd.length() >= 2 && Character.isDigit(cmd.charAt(0))) {
      // Pressed history-menu-item
      int k;

      // History items begin with a one- or two-digit, 1-based number. "12 x" gives k = 12 and
      // element 11, while "3 x" gives element 2.
      if (Character.isDigit(cmd.charAt(1)))
	k = Character.digit(cmd.charAt(0), 10) *10 + Character.digit(cmd.charAt(1), 10);
      else 
	k = Character.digit(cmd.charAt(0), 10);
      
      DumpBaseNode ddb = (DumpBaseNode) frame.history.elementAt (k - 1);
      
      SetBaseNode (ddb.specification, ddb);

    } else {
      Utils.println("Unknown command: "+cmd);
    }
  }

  public void itemStateChanged (ItemEvent item) {
    Object source = null;
      
    source = item.getSource();
    if (item == null) return;

    if (frame == null 
	|| frame.check == null 
	|| frame.tree == null) return;

    // Handle checkbox changes
    if ((source instanceof JCheckBoxMenuItem)) {
      JCheckBoxMenuItem tb = (JCheckBoxMenuItem) source;
      
      if (tb == frame.typedNames) {
	DumpBaseNode oldBase = frame.tree.baseNode;

	if (oldBase == null) return;
	// The main node is child 0, so at least one child is required.
	if (oldBase.getChildCount() < 1) return;
	DumpNode mainNode = (DumpNode) oldBase.getChildAt ( 0 );
	if ( mainNode.error ) return;

	try {
	  StringTokenizer st = new StringTokenizer ( oldBase.specification, ".[", true );

	  frame.UpdateTree (st, 
			    oldBase.specification, 
			    oldBase.thread, 
			    mainNode,
			    !frame.typedNames.getState(), 
			    oldBase.stackFrame, 
			    oldBase.listAllClasses);
	} catch ( Exception ex ) {
	  Utils.println("Error: Can't show variable !");
	}
      } else if (!isEntered && tb.getText().substring(0,11).equals("Array size ")) {
	try {
	  DumpArrayNode.groupSizeDef = (Integer.parseInt(tb.getText().substring(11)));
	} catch (NumberFormatException e) {
	  DumpArrayNode.groupSizeDef = 10;
	  tb = frame.arraySizes[1];
	}
	// The flag stays set while every window's array checks are updated, so item events fired by
	// those updates skip this branch.
	isEntered = true;
	VarDumpFrame.UpdateAllArrayMenuChecks();
	isEntered = false;
      }
    }
  }
};
