/*
 * The root node of a variable-dump tree. It holds the expression tokenizer, the thread, the stack
 * frame, the owning VarDumpFrame and the representation mode that array nodes read for their
 * labels. It is always expandable and never a leaf. Dump prints the whole tree to standard output.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;

import java.util.Enumeration;
import java.util.StringTokenizer;

class DumpBaseNode extends DumpNode {
  StringTokenizer expr;
  /**
   * 0 selects name labels; other values select specification labels in DumpArrayNode.toString.
   */
  int representation;
  ThreadReference thread;
  StackFrame stackFrame;
  VarDumpFrame frame;
  boolean listAllClasses;
  boolean listSpecPackages = false;
  protected boolean invalidPath;

  public DumpBaseNode(StringTokenizer expr, String name, String specification, ThreadReference thread, StackFrame stackFrame, VarDumpFrame frame, boolean listAllClasses) {
    super(name, null, specification, null);
    this.listSpecPackages = false;
    this.expr = expr;
    this.thread = thread;
    this.stackFrame = stackFrame;
    this.frame = frame;
    this.representation = 0;
    this.listAllClasses = listAllClasses;
    // invalidPath starts out equal to listAllClasses.
    this.invalidPath = listAllClasses;
    // The node is its own user object.
    setUserObject(this);
  }

  public boolean CollapseNode() {
    return true;
  }

/**
 * Prints this label, then each child through its own Dump with the same leader; isLast is true
 * only for the final child.
 */
void Dump(String leader, boolean isLast) {
  System.out.println(leader + toString());

  Enumeration it = children();

  while (it.hasMoreElements()) {
    DumpNode child = (DumpNode) it.nextElement();
    child.Dump(leader, !it.hasMoreElements());
  }
}

  public boolean ExpandNode() {
    return true;
  }

  public boolean IsCellEditable() {
    return false;
  }

  public void SetRepresentation(int theRepresentation) {
    representation = theRepresentation;
  }

  public boolean getAllowsChildren() {
    return true;
  }

  public boolean isLeaf() {
    return false;
  }

  /**
   * Class-list roots get a " - class list" suffix.
   */
  public String toString() {
    if (listSpecPackages || listAllClasses) {
      return name + " - class list";
    }

    return name;
  }
}
