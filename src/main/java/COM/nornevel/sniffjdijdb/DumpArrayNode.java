/*
 * A tree node for an array value in the variable dump. A large array is split into nested groups
 * of index ranges, each holding at most currGroupSize ranges or elements, 10 by default. Child
 * range nodes share the same ArrayReference, get their range from the parent in Init and inherit
 * arrBase, so their name and specification come from the top array node. At the lowest level,
 * where childStep is 1, expansion adds one node for each element.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.Value;

import java.util.Iterator;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

class DumpArrayNode extends DumpNode {
  /**
   * Inclusive bounds of the indices this node covers.
   */
  int startIndex, endIndex;
  /**
   * The number of indices each child covers; 1 means the children are single elements.
   */
  int childStep;
  /**
   * 0 for the node that stands for the whole array, and one more for each level of grouping.
   */
  int curDepth;
  /**
   * The top node of this chain of range nodes; GetName and GetSpecification read from it.
   */
  DumpArrayNode arrBase = this;

  /**
   * A static default, so a change to it affects only nodes created afterwards.
   */
  static int groupSizeDef = 10;
  int currGroupSize = groupSizeDef;

  DumpArrayNode(String theName, Value theRValue, String theSpecification, ObjectReference theCObj) {
    super(theName, theRValue, theSpecification, theCObj);
    InitSizes();
  }

  /**
   * For an array of length 250, childStep is 100 and the children are [0 - 99], [100 - 199] and
   * [200 - 249]. When a value cannot be read, an error node is returned and the rest of the range
   * is not expanded.
   */
  protected boolean ExpandArrayNode() {
    // maybe list all values of an array:
    int idx;
    ArrayReference arrReference = (ArrayReference) rValue;

    if (childStep == 1) {
      for (idx = startIndex; idx <= endIndex; idx++) {
        Value rValue;
        String name;
        String specification;

        try {
          rValue = arrReference.getValue(idx);
        }
        // we should find a more elegant way to find out, when we are addressing out of the array-bounds:
        catch (ArrayIndexOutOfBoundsException e) {
          return AddErrorNode("Array index out of bounds !");
        }
        catch (Exception e) {
          return AddErrorNode("Can't get indices from array !");
        }

        // calculate name:
        name = "Index " + String.valueOf(idx) + ": ";

        // calculate name + type:
        try {
          name = name + rValue.type().name();
        }
        catch (Exception e) {
          name = name + "(Can't get type-name)";
        }

        // calculate specification:
        specification = "[" + String.valueOf(idx) + "]";

        AddNode(name, rValue, specification, arrReference);
      }
    }
    else {
      // child step is greater than 1, so make categories:
      for (idx = startIndex; idx <= endIndex; idx += childStep) {
        // The end of the last group is clipped to endIndex; for example, 200 + 100 - 1 = 299
        // becomes 249.
        String categoryName = "Indices from " + String.valueOf(idx) +
          " to " + String.valueOf(Math.min(idx + childStep - 1, endIndex)) + " of array";

        String specification = "[" + String.valueOf(idx) + " - " +
          String.valueOf(Math.min(idx + childStep - 1, endIndex)) + "]";

        // Passing the same array reference makes the child's Init treat it as a sub-range of this
        // node.
        AddNode(categoryName, arrReference, specification, null);
      }
    }

    return true;
  }

  public String GetName() {
    return arrBase.name;
  }

  /**
   * Only the top array node adds to the path; range nodes return "", so DumpTree adds nothing for
   * them when it rebuilds an expression.
   */
  public String GetPathName() {
    if (curDepth == 0) {
      return specification;
    }
    else {
      return "";
    }
  }

  public String GetSpecification() {
    return arrBase.specification;
  }

  /**
   * Runs only when the parent is an array node over the same value. With parent start 0, childStep
   * 100 and end 249, index 2 gives start 200, end min(299, 249) = 249 and childStep 10. Any other
   * parent leaves the fields from InitSizes. Both branches return true.
   */
  protected boolean Init(int theIndex, DumpNode theParent) {
    if ((theParent instanceof DumpArrayNode) &&
      (theParent.rValue == rValue)) {
      DumpArrayNode arrParent = (DumpArrayNode) theParent;

      arrBase = arrParent.arrBase;

      if (currGroupSize != arrParent.currGroupSize) {
        currGroupSize = arrParent.currGroupSize;

        InitSizes();
      }

      curDepth = arrParent.curDepth + 1;

      startIndex = arrParent.startIndex + arrParent.childStep * theIndex;
      endIndex = Math.min(startIndex + arrParent.childStep - 1, arrParent.endIndex);
      childStep = arrParent.childStep / currGroupSize;

      return true;
    }
    else {
      return true;
    }
  }

  /**
   * Divides the length by the group size, rounding up, until it is at most the group size;
   * childStep is the group size raised to that depth. Length 250 goes 250, 25, 3, so depth is 2
   * and childStep 100. Length 10 or less gives childStep 1, and an empty array gives endIndex -1.
   */
  protected void InitSizes() {
    ArrayReference arr = (ArrayReference) rValue;
    int depth = 0;
    int length = arr.length();
    endIndex = length - 1;
    while (length > currGroupSize) {
      int quotient = length / currGroupSize;
      if (length > quotient * currGroupSize) {
        length = quotient + 1;
      }
      else {
        length = quotient;
      }
      depth++;
    }


    childStep = 1;
    for (int idx = 0; idx < depth; idx++) {
      childStep *= currGroupSize;
    }

    curDepth = 0;
    startIndex = 0;
  }

  public boolean IsCellEditable() {
    return false;
  }

  /**
   * The top node inserts the array length into the inherited label. Range nodes build a cached " =
   * { ... }" from the values in their range, and prefix the root's name or specification depending
   * on its representation.
   */
  public String toString() {
    String help;

    if (error) {
      return name;
    }

    if (curDepth == 0) {
      help = super.toString();

      // For example, the label "int[] a = ..." for 5 elements becomes "int[5] a = ...".
      int idxBrackets = help.indexOf("[]");
      int idxDelimNameDescription = idxBrackets + "[]".length();

      // With no "[]", the length goes after the space before " = ": "a = x" becomes "a [5] = x".
      // If there is no " = " either, the length is appended at the end.
      if (idxBrackets == -1) {
        idxDelimNameDescription = help.indexOf(" = ");
        idxBrackets = idxDelimNameDescription + " ".length();
      }

      if (idxDelimNameDescription == -1) {
        // not yet found variable Description so just append one:

        help = help + "[" + String.valueOf(((ArrayReference) rValue).length()) + "] ";
      }
      else {
        help = help.substring(0, idxBrackets) + "[" +
          String.valueOf(((ArrayReference) rValue).length()) + "]" + help.substring(idxDelimNameDescription);
      }

      return help;
    }

    if (description == null) {
      // A range that does not start at index 0 begins with "..., " to show that earlier elements
      // exist.
      if (startIndex == 0) {
        description = " = { ";
      }
      else {
        description = " = { ..., ";
      }

      // Every value in the range is listed; max only decides the closing. For range 200-249 of
      // length 250, max is 204 and lastIndex 249, so the text ends with "... }".
      int max = Math.min(endIndex, startIndex + 5 - 1);
      int lastIndex = ((ArrayReference) rValue).length() - 1;
      try {
        for (Iterator e = ((ArrayReference) rValue).getValues(startIndex, endIndex - startIndex + 1).iterator(); e.hasNext(); ) {

          Value curValue;

          curValue = (Value) e.next();

          if (curValue == null) {
            description = description + "null";
          }
          else {
            description += curValue.toString();
          }

          if (e.hasNext()) {
            description += ", ";
          }
          else {
            description += " ";
          }
        }
      }
      catch (Exception e) {}

      if (lastIndex > max) {
        description += "... }";
      }
      else {
        description += "}";
      }
    }

    // Range labels need the DumpBaseNode root for its representation and frame; without it they
    // are empty.
    DumpNode treeRoot = (DumpNode) getRoot();
    if (!(treeRoot instanceof DumpBaseNode)) {
      return "";
    }
    DumpBaseNode treeBase = (DumpBaseNode) treeRoot;

    help = description;
    if (oldNode != null) {
      help = description + " [" + oldNode.description + "]";
      // The previous value lengthens the label, not the cached description. nodeChanged is fired
      // only once, guarded by oldNodeUpdated, so repainting does not trigger it again.
      if (!oldNodeUpdated) {
        oldNodeUpdated = true;

        TreeModel treeModel = treeBase.frame.tree.getModel();
        if (treeModel instanceof DefaultTreeModel) {
          ((DefaultTreeModel) treeModel).nodeChanged(this);
        }
      }
    }

    // Representation 0 labels with names; any other value labels with specifications.
    switch (treeBase.representation) {
      case 0:
        help = name + " " + arrBase.name + help;
        break;
      default: // incl. representation == 1:
        help = specification + " " + arrBase.specification + help;
        break;
    }

    return help;
  }
}
