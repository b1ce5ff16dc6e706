/*
 * Shows one remote array in the dump tree as a hierarchy of index ranges, so that no level has
 * more than currGroupSize children. The top node (curDepth 0) sizes the hierarchy in InitSizes.
 * Each range child is a node on the same RemoteArray and, through Init, takes its slice of the
 * parent's range. ExpandArrayNode adds either range children or one child per element, depending
 * on childStep. toString labels the top node with the array size and range nodes with a cached
 * preview of their first elements.
 */
package COM.nornevel.sniffjdb;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import sun.tools.debug.RemoteArray;
import sun.tools.debug.RemoteObject;
import sun.tools.debug.RemoteValue;

class DumpArrayNode extends DumpNode
{
  int startIndex;
  int endIndex;
  int childStep;
  int curDepth;

  /**
   * Points at the depth-0 node of this array, so every range node reports the array's own name and
   * specification.
   */
  DumpArrayNode arrBase = this;

  /**
   * Default group size shared by all array nodes; each node copies it into currGroupSize when it
   * is built.
   */
  static int groupSizeDef = 10;
  int currGroupSize = groupSizeDef;
    
  DumpArrayNode (String name, RemoteValue value,
		 String specification, RemoteObject base)
  {
    super (name, value, specification, base);
    InitSizes ();
  }

  protected void InitSizes ()
  {
    RemoteArray rar = (RemoteArray)rValue;
    int dim = 0;
    int noOfElem;
    // An empty array gives endIndex -1, so every loop over the range below does nothing.
    endIndex = rar.getSize ()-1;

    noOfElem = rar.getSize ();
    // Counts how many times the element count must be divided, rounding up, before it fits in one
    // group; e.g. 250 elements with group 10 give 250 -> 25 -> 3, so dim is 2 and childStep is
    // 100.
    while (noOfElem > currGroupSize)
      { int tmpVal = noOfElem / currGroupSize;
	if (noOfElem > tmpVal * currGroupSize)
	  noOfElem = tmpVal + 1;
	else
	  noOfElem = tmpVal;
	dim++;
      }
    // childStep is groupSize^dim, the number of indices each top-level child covers; an array of
    // at most groupSize elements gets childStep 1, so its elements are listed directly.
    childStep = 1;
    for (int i = 0; i < dim; i++)
      { childStep *= currGroupSize;
      }
    curDepth = 0;
    startIndex = 0;
  }

  protected boolean Init (int myIndex, DumpNode parent)
  {
    // Only a range child has a DumpArrayNode parent holding the very same array object; an array
    // stored as an element has its own value and keeps the top-level sizes from InitSizes.
    if ((parent instanceof DumpArrayNode) &&
	(parent.rValue == rValue))
      { DumpArrayNode parArray = (DumpArrayNode)parent;
	arrBase = parArray.arrBase;
	if (currGroupSize != parArray.currGroupSize)
	  { currGroupSize = parArray.currGroupSize;
	    InitSizes ();
	  }
	// Continuing the 250-element example, child 2 of the top node gets start 0+100*2 = 200, end
	// min(299, 249) = 249 and childStep 100/10 = 10.
	curDepth = parArray.curDepth+1;
	startIndex = parArray.startIndex + parArray.childStep * myIndex;
	endIndex = Math.min (startIndex + parArray.childStep - 1, parArray.endIndex);
	childStep = parArray.childStep / currGroupSize;
      }
    return true;
  }

  public boolean IsCellEditable ()
  {
    return false;
  }

  protected boolean ExpandArrayNode ()
  {
    RemoteArray rar = (RemoteArray)rValue;
    
    // On a failed element read, an error node is added and expansion returns false, keeping the
    // element children added before it.
    if (childStep == 1)
      { RemoteValue rv; String childName;
	// Single elem. childs
	for (int i = startIndex; i <= endIndex; i++)
	  { try
	      { rv = rar.getElement (i);
	      }
	    catch (ArrayIndexOutOfBoundsException arrEx)
	      { AddErrorNode ("Array index out of bounds !");
		return false;
	      }
	    catch (Exception ex)
	      { AddErrorNode ("Can't get indices from array !");
	        return false;
	      }
	    childName = "Index "+String.valueOf (i)+": ";
	    try
	      { childName += rv.typeName ();
	      }
	    catch (Exception tnExc)
	      { childName += "(Can't get type-name)"; }
	    // The specification "[i]" becomes this element's segment when DumpTree builds an
	    // expression path.
	    AddNode (childName, rv, "["+String.valueOf (i)+"]", rar);
	  }
      }
    else
      { // childs covering a range of indices
	// Range children get the same array as value, so their Init recognizes them as slices; the
	// last range is cut off at endIndex.
	for (int i = startIndex; i <= endIndex; i += childStep)
	  { AddNode ("Indices from "+String.valueOf (i)+" to "+
                     String.valueOf (Math.min (i+childStep-1, endIndex))+
		                      " of array",
		     rar,
		     "["+String.valueOf (i)+" - "+
		     String.valueOf (Math.min (i+childStep-1, endIndex))+"]", null);
	  }
      }
    return true;
  }

  public String GetName ()
  {
    return arrBase.name;
  }

  public String GetSpecification ()
  {
    return arrBase.specification;
  }

  public String GetPathName ()
  {
    // Range nodes add an empty segment to an expression path, so only the depth-0 node contributes
    // the array's specification.
    if (curDepth == 0)
      return specification;
    else
      return "";
  }

  public String toString ()
  {
    int firstIndexChar, lastIndexChar;
    if (error)
      return name;
    else if (curDepth == 0)
      { String rStr = super.toString ();
	// Puts the size into the superclass label: "[]" becomes "[n]"; without "[]" the size goes
	// after the character at the " = " position, giving e.g. "x [5] = ..."; without either, "[n] "
	// is appended.
	firstIndexChar = rStr.indexOf ("[]");
	lastIndexChar = firstIndexChar+2;
	if (firstIndexChar == -1)
	  { lastIndexChar = rStr.indexOf (" = ");
	    firstIndexChar = lastIndexChar+1;
	  }
	if (lastIndexChar == -1)
	  rStr += "["+String.valueOf (((RemoteArray)rValue).getSize ())+"] ";
	else
	  rStr = rStr.substring (0, firstIndexChar)+
	         "["+String.valueOf (((RemoteArray)rValue).getSize ())+"]"+
		 rStr.substring (lastIndexChar);
	return rStr;
      }
    else
      { RemoteValue rv;
	String tmpDescr;
	// The preview is built once and cached: up to five elements from startIndex, led by "..." when
	// the range does not start at 0. A failing element read ends the list quietly, keeping what
	// was built.
	if (description == null)
	  { if (startIndex == 0)
	      description = " = { ";
	    else description = " = { ..., ";
	    int lastIndex = Math.min (endIndex, startIndex+4);
	    int absLastIndex = ((RemoteArray)rValue).getSize ()-1;
	    try
	      { for (int i = startIndex; i <= lastIndex; i++)
		  { rv = ((RemoteArray)rValue).getElement (i);
		    if (rv == null)
		      { tmpDescr = "null";
		      }
		    else
		      tmpDescr = rv.description ();
		    
		    description += tmpDescr;
		    // Only the array's absolute last element is followed by a space instead of a comma.
		    if (absLastIndex != i)
		      description += ", ";
		    else description += " ";
		  }
	      }
	    catch (Exception e)
	      {}
	    // Compares with the array's end, not the range's end, so a 200-249 range showing 200-204
	    // also ends in "... }".
	    if (absLastIndex > lastIndex)
	      description += "... }";
	    else
	      description += "}";
	  }
	
	// The representation setting and the frame come from the root; under any other root the label
	// is empty.
	DumpNode dNode = (DumpNode)getRoot ();
	if (!(dNode instanceof DumpBaseNode))
	  return "";
	
	DumpBaseNode dBase = (DumpBaseNode)dNode;
	// The old value is shown after the cached description, not added to it.
	String valueText = description;
	if (oldNode != null)
	  { valueText += " ["+oldNode.description+"]";
	    // The model is told once that this row changed, after the old value is appended, so the
	    // tree re-measures its width; the flag keeps each later paint from firing another
	    // notification.
	    if (!oldNodeUpdated)
	      { oldNodeUpdated = true;
		TreeModel tModel = dBase.frame.tree.getModel ();
		if (tModel instanceof DefaultTreeModel)
		  ((DefaultTreeModel)tModel).nodeChanged (this);
	      }
	  }
	
	// Representation 0 shows names; any other value shows specifications.
	switch (dBase.representation)
	  {
	  case 0:
	    return name+" "+arrBase.name+valueText;
	  default:
	    return specification+" "+arrBase.specification+valueText;
	  }
      }
  }
};
