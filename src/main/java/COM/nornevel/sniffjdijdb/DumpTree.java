/*
 * A single-selection JTree whose root is a DumpBaseNode, with expansion and mouse listeners and a
 * VarTreeCellRenderer. NewWindowFromSelection opens a new VarDumpFrame for the selected node. It
 * uses either the type of the referenced object or an expression rebuilt from the tree path. Dump
 * prints the whole tree to standard output.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ObjectReference;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

class DumpTree extends JTree {
  DumpBaseNode baseNode;
  VarDumpFrame frame;

  public DumpTree(TreeNode root, VarDumpFrame myFrame) {
    super(root);
    this.frame = myFrame;
    baseNode = (DumpBaseNode) root;

    addTreeExpansionListener(new DumpTreeExpansionListener(this));
    addMouseListener(new DumpTreeMouseListener(this));
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    setCellRenderer(new VarTreeCellRenderer(myFrame));

    setEditable(false);
  }

void Dump() {
  System.out.println("Begin of dumping VariableView:");

  baseNode.Dump("", true);

  System.out.println("End of dumping VariableView.");
}

  /**
   * A null target frame means this tree's own frame. With no selection, the path is the root and
   * its first child. Nothing opens unless the path has more than one node or allClasses is set.
   */
  public void NewWindowFromSelection(boolean showRepr, boolean objectrefs, VarDumpFrame selected, boolean allClasses) {
    if (selected == null) {
      selected = this.frame;      
    }
    // The wait cursor set here is reset at the end of the method.
    frame.CursorWait(true);

    Object o = getLastSelectedPathComponent();
    DumpNode node = null;

    if (o != null) {
      node = (DumpNode) o;
    }

    Vector treePath;

    if (node == null) {
      treePath = new Vector(2);

      treePath.addElement(baseNode);
      treePath.addElement(baseNode.getChildAt(0));
    }
    else {
      treePath = node.GetPath();
    }

    if ((treePath != null && treePath.size() > 1) || allClasses) {
      String expr = null;

      DumpBaseNode baseNode = (DumpBaseNode) treePath.elementAt(0);

      // In object-reference mode, the expression is the type name of the selected object. It is
      // tokenized on "." and "[" with the delimiters kept as tokens.
      if (objectrefs) {
        DumpNode childNode = (DumpNode) treePath.elementAt(treePath.size() - 1);

        if (childNode.rValue != null && childNode.rValue instanceof ObjectReference) {
          try {
            expr = ((ObjectReference) childNode.rValue).referenceType().name();

            VarDumpFrame.New(new StringTokenizer(expr, ".[", true), expr, baseNode.thread, baseNode.stackFrame, showRepr, selected, baseNode,allClasses);
          }
          catch (Exception e) {
            Utils.println("Can't open frame for variable-dump (" + e + ") !");
          }
        }
      }
      else {
        expr = new String(baseNode.specification);

        int startIndex;

        DumpNode childNode;
        String newPath = "";

        // The expression starts from the base specification and appends GetPathName from path
        // index 2, or from index 1 with an empty start for class lists. A "." is added only before
        // segments that do not start with "[". For example, "obj" with "f" and "[3]" gives
        // "obj.f[3]".
        if (!allClasses){
          if (baseNode.listSpecPackages || baseNode.listAllClasses) {
            startIndex = 1;
            expr = "";
          }
          else {
            startIndex = 2;
          }

          for (int idx = startIndex; idx < treePath.size(); idx++) {
            newPath = ((DumpNode) (treePath.elementAt(idx))).GetPathName();

            if (newPath != "" && newPath.charAt(0) != '[' &&
                expr != "") {
              expr = expr + ".";
            }

            expr = expr + newPath;
          }

          childNode = (DumpNode) treePath.elementAt(treePath.size() - 1);

        }else{
            childNode = (DumpNode) treePath.elementAt(0);
            
        }
        try {
          // For a class object reference, the expression is replaced by the type name of the
          // reference.
          if (childNode.rValue != null && childNode.rValue instanceof ClassObjectReference) {
            expr = childNode.rValue.type().name();
          }

          // Error, method and instance-field nodes do not open a window.
          if (!childNode.error && !childNode.isMethod && !childNode.isInstanceField) {
            StringTokenizer st = new StringTokenizer(expr, ".[", true);
            try {
              // Uses the thread's current top frame; if that fails, the earlier frame is kept.
              baseNode.stackFrame = baseNode.thread.frame(0);
            }
            catch (Exception e) {}
            VarDumpFrame.New(st, expr, baseNode.thread,
                             baseNode.stackFrame, showRepr, selected,
                             childNode,allClasses);
          }
        }
        catch (Exception e) {
          Utils.println("Can't open frame for variable-dump (" + e +
                        ") !");
        }
      }
    }

    frame.CursorWait(false);
  }
} /* -d- class DumpTree extends JTree */
