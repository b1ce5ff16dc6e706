/*
 * Builds one node of a Swing tree that shows values in a program being debugged through the
 * sun.tools.debug remote API. The root, a DumpBaseNode, owns a shared tokenizer over the
 * expression to show. CreateTreeNodes reads its first token and resolves it as an object id, a
 * local variable, a field of this, a class or a package; TraverseNode and DerefObject then use up
 * the remaining '.' and '[index]' selectors and add the value reached as a child through AddNode.
 * Children of objects, classes and arrays are built lazily on the first ExpandNode. toString
 * builds and caches the text shown in the tree and in Dump's text output. SetEditValue and
 * GetEditValue carry a primitive field value through the root frame's edit field back into the
 * debuggee.
 */
package COM.nornevel.sniffjdb;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import sun.tools.debug.RemoteArray;
import sun.tools.debug.RemoteBoolean;
import sun.tools.debug.RemoteByte;
import sun.tools.debug.RemoteChar;
import sun.tools.debug.RemoteClass;
import sun.tools.debug.RemoteDouble;
import sun.tools.debug.RemoteField;
import sun.tools.debug.RemoteFloat;
import sun.tools.debug.RemoteInt;
import sun.tools.debug.RemoteLong;
import sun.tools.debug.RemoteObject;
import sun.tools.debug.RemoteShort;
import sun.tools.debug.RemoteStackVariable;
import sun.tools.debug.RemoteValue;

/**
 * Each node is its own user object, so the tree renders it through toString; leaf is set by
 * NewNode and not derived from the child count.
 */
class DumpNode extends DefaultMutableTreeNode  {

  /**
   * Remote value shown by this node; null for placeholders, error nodes and null references.
   */
  RemoteValue rValue;
  /**
   * Object whose field this node shows; GetEditValue writes through it with setField, so a node
   * without one can't be edited.
   */
  RemoteObject fatherObject;

  /**
   * Field or variable name used to read and write the value; toString replaces it with the type
   * name for class values.
   */
  String specification;
  String name;
  /**
   * Value text built lazily by toString; setting it to null forces a rebuild after the value
   * changes.
   */
  String description;
  boolean leaf;
  boolean error;
  boolean isFirstExpansion;
  boolean isInstanceField;
  boolean isMethod;

  /**
   * Char arrays and strings with at least this many elements are cut to this many chars in
   * toString.
   */
  protected final int MaxDescriptionLength = 40;
  /**
   * Parent in the dump tree, set by AddNode and AddErrorNode; GetPath and isCycle walk this chain
   * rather than the Swing parent.
   */
  DumpNode dFather;
  boolean isEntered = false;
  /**
   * Cached result of isCycle; once it is true on a father, it is true on every descendant checked
   * later.
   */
  boolean cycle = false;
  /**
   * Makes AddNode place each new child by comparing toString texts instead of appending it.
   */
  boolean sorted = false;
  boolean isExpanded = false;
  /**
   * Count of children added through AddNode, passed to Init as the new child's index; error nodes
   * are not counted.
   */
  int nrOfChildrens;
  /**
   * Earlier node whose description toString appends in brackets; cleared by RemoveOldNodes.
   */
  DumpNode oldNode;
  /**
   * When false, the next toString fires nodeChanged once and sets this back to true.
   */
  boolean oldNodeUpdated = true;

  public DumpNode(String name, RemoteValue value,
                    String specification, RemoteObject fatherObject) {

    super(name);
    this.fatherObject = fatherObject;
    this.setUserObject(this);
    this.rValue = value;
    this.specification = specification;
    this.name = name;
    this.isFirstExpansion = true;
    this.isInstanceField = false;
    this.isMethod = false;
  }

  /**
   * Clears oldNode on this node and, recursively, on every descendant of a non-leaf node, so the
   * bracketed earlier values stop showing.
   */
  protected void RemoveOldNodes()
  {
    oldNode = null;
    Enumeration e;
    if (hasChildren()) {
      e = children();
      while (e.hasMoreElements()) {
        ((DumpNode)e.nextElement()).RemoveOldNodes();
      }
    }
  }

  protected boolean IsCellEditable()
  {
      // Only a primitive value shown as a field of a non-array remote object is editable;
      // placeholders for instance fields and methods, locals without a father object, objects and
      // array elements are refused.
      if (isMethod
       || isInstanceField
       || (fatherObject == null)
       || (rValue == null)
       || (rValue.isObject())
       || ((fatherObject instanceof RemoteObject) == false)
       || (fatherObject instanceof RemoteArray))
        return false;
      return true;
  }

  protected void SetEditValue()
  {
      // The edit controls live in the frame held by the root DumpBaseNode; storing this node in
      // frame.editNode tells GetEditValue which node to write back.
      VarDumpFrame frame = ((DumpBaseNode)getRoot()).frame;
      frame.editField.setText(description);
      frame.staticField.setText(GetName());
      frame.statusPanel.invalidate();
      frame.editNode = this;
      frame.editField.selectAll();
      frame.editField.setEditable(true);
      frame.FocusToEditfield();
  }

  protected void GetEditValue()
  {
      // Works on frame.editNode rather than on this, so it can be called on any node of the same
      // tree.
      VarDumpFrame frame = ((DumpBaseNode)getRoot()).frame;
      if (frame.editNode == null)
        return;

      DumpNode node = frame.editNode;
      RemoteValue value = node.rValue;
      RemoteObject fatObj = node.fatherObject;
      // Objects and values without an owning object can't be written, matching the checks in
      // IsCellEditable.
      if (value == null || fatObj == null || value instanceof RemoteObject)
        return;

      String spec = node.specification;
      String text = frame.editField.getText();

      // Parse failures (NumberFormatException from the wrapper constructors) and remote errors
      // land in the catch below, which leaves both the node and the editor unchanged.
      try {
          // Array elements are not written; the method returns before re-reading or resetting the
          // editor.
          if (fatObj instanceof RemoteArray) {
              return;
          }
          else if (value instanceof RemoteBoolean) {
              // new Boolean(text) is true only for "true" in any letter case, so any other text
              // writes false.
              fatObj.setField(spec, new Boolean(text).booleanValue());
          }
          else if (value instanceof RemoteShort) {
              fatObj.setField(spec, new Short(text).shortValue());
          }
          else if (value instanceof RemoteInt) {
              fatObj.setField(spec, new Integer(text).intValue());
          }
          else if (value instanceof RemoteLong) {
              fatObj.setField(spec, new Long(text).longValue());
          }
          else if (value instanceof RemoteFloat) {
              fatObj.setField(spec, new Float(text).floatValue());
          }
          else if (value instanceof RemoteDouble) {
              fatObj.setField(spec, new Double(text).doubleValue());
          }
          else if (value instanceof RemoteByte) {
              fatObj.setField(spec, new Byte(text).byteValue());
          }
          else if (value instanceof RemoteChar) {
              // A char needs exactly one character of text; otherwise nothing is written, but the
              // value is still re-read below.
              if (text.length() == 1)
                fatObj.setField(spec, text.charAt(0));
              else
                Utils.println("Unknown type of variable " + spec);
          }
          // Re-reads the field so the node shows the value the debuggee now holds.
          node.rValue = fatObj.getFieldValue(spec);
      }
      catch (Exception e) {
          Utils.println("Can't set variable "+spec+" ("+e.toString()+")");
          return;
      }
      // Clearing the cached description makes toString rebuild it, and nodeChanged tells the tree
      // model to redraw the row.
      node.description = null;
      node.setUserObject(node);
      TreeModel model = frame.tree.getModel();
      if (model instanceof DefaultTreeModel)
        ((DefaultTreeModel)model).nodeChanged(node);
      frame.ResetEditValue();
  }

  /**
   * Marks a node whose value text equals that of one of its ancestors, so expanding it would
   * repeat that ancestor; e.g. under an object P with a field pointing back at P, the child is a
   * cycle if its description equals P's.
   */
  boolean isCycle() {
      // A node without a dump father is never a cycle; a cycle on the father is inherited.
      if (dFather == null)
        cycle = false;
      else
      if (dFather.cycle || cycle)
        cycle = true;
      else
      {
        // For a DumpArrayNode the climb starts at the dFather of its arrBase node instead of its
        // own father.
        DumpNode node =
             (this instanceof DumpArrayNode)
           ? ((DumpArrayNode)this).arrBase.dFather
           : dFather;
        // computes the description used in the comparison below
        toString();
        // Climbs until an ancestor has the same description; the walk also stops at the root
        // DumpBaseNode, at an ancestor with a null value, or at once when this value is null, and
        // none of those stops counts as a cycle.
        while (node != null
            && (node instanceof DumpBaseNode) == false
            && (node.rValue != null)
            && (rValue != null)
            && node.description.equals(description) == false)
          node = node.dFather;
        cycle = (node != null
             && (node instanceof DumpBaseNode) == false
             && (node.rValue != null)
             && (rValue != null));
      }
      return cycle;
  }

  protected String GetRootSpec() {
    return ((DumpBaseNode)this.getRoot()).specification;
  }

  /**
   * Array values get a DumpArrayNode so array expansion is used; all flags are reset so callers
   * set only what differs.
   */
  protected DumpNode NewNode(String n, RemoteValue r, boolean l, String s, RemoteObject o) {
    DumpNode newNode =
      (r instanceof RemoteArray)
      ? new DumpArrayNode(n,r,s,o)
      : new DumpNode(n,r,s,o);
    newNode.leaf = l;
    newNode.error = false;
    newNode.isMethod = false;
    newNode.isInstanceField = false;
    return newNode;
  }

  /**
   * Adds an ordinary child, neither an instance-field nor a method placeholder.
   */
  protected boolean AddNode(String n, RemoteValue r, String s, RemoteObject o) {
    return AddNode(n,r,s,o,false,false);
  }

  /**
   * Null values and primitives become leaves; objects and arrays become expandable nodes.
   */
  protected boolean AddNode(String n, RemoteValue r, String s, RemoteObject o, boolean iF, boolean isM) {
    DumpNode newNode =
      (r == null)
         ? NewNode(n,null,true,s,o)
         : ((r.isObject() || (r instanceof RemoteArray))
                   ? NewNode(n,r,false,s,o)
                   : NewNode(n,r,true,s,o));
    newNode.isInstanceField = iF;
    newNode.isMethod = isM;
    newNode.dFather = this;
    if (sorted) {
      int i=0;
      int e = this.getChildCount();
      String nodeStr = newNode.toString();
      while (i<e && getChildAt(i).toString().compareTo(nodeStr)<0) {
        i++;
      }
      if (i<e)
        insert(newNode,i);
      else
        add(newNode);
    }
    else
    {
      add(newNode);
    }
    // Init gets the child's index before nrOfChildrens is incremented; only an exception from it
    // counts as failure, and its boolean result is ignored.
    try {
      newNode.Init(nrOfChildrens, this);
    }
    catch (Exception ex) {
      AddErrorNode("Internal: Node before not found in parent ! ");
      return false;
    }
    nrOfChildrens++;
    newNode.setUserObject(newNode);
    return true;
  }

  /**
   * Does nothing here and returns true; AddNode calls it on each new child with that child's index
   * and this parent.
   */
  protected boolean Init(int nrOfChild, DumpNode parent) {
      // hook for subclasses
      return true;
  }

  /**
   * Error nodes are leaves with no value and no father object, and toString shows their name as it
   * is. Returns false so callers can return its result as failure.
   */
  protected boolean AddErrorNode(String msg) {

    DumpNode newNode = NewNode("Error: "+msg, null, true, msg, null);
    newNode.error = true;
    newNode.dFather = this;

    add(newNode);
    return false;
  }

  /**
   * Walks the rest of the root's expression from rObj, whose owner is fatObj, and adds one child
   * for the value reached; e.g. for a.b[2] after a is resolved, '.' 'b' reads field b of a, '['
   * '2' ']' takes element 2 of that array, and when the tokens run out the element is added under
   * the name [2].
   */
  boolean DerefObject(RemoteObject rObj, RemoteObject fatObj)
                throws Exception
  {
    /* Traverse the parts of the name; name looks like
     *
     *      MyClass.staticField.instanceField[3].foo[6]
     *
     * That is, it looks like
     *    <name> [ [. <field name> ] | [ [ <index> ] ] ]*
     */
    String varname = "";
    // fatherObj trails rObj by one step: it is the object that owns the value held in prim or
    // rObj.
    RemoteObject fatherObj = fatObj;
    RemoteValue prim = null;
    String tok = null;

    while (true)
    {
      // No tokens left: add the last value reached, whether primitive, object or null, named after
      // the last field or index.
      if (!((DumpBaseNode)getRoot()).expr.hasMoreTokens()) {
              RemoteField field = null;
              // Any failure of getField just leaves the modifier text empty.
              try {
                      field = fatherObj.getField(varname);
              }
              catch (Exception e) {}
              String modif = (field != null)? field.getModifiers() : "";
              if (prim != null) {
                              return AddNode(modif+prim.typeName()+" "+
                      varname, prim, varname, fatherObj);
              }
              else if (rObj != null)
                              return AddNode(modif+rObj.typeName()+" "+
                      varname, rObj, varname, fatherObj);
              else
                              return AddNode(modif+varname, null, varname, fatherObj);
      }

      // This moves to the object just reached. On the error path below fatherObj is therefore null,
      // so that fallback node has no father object and cannot be edited.
      fatherObj = rObj;
      // Tokens remain but the previous step gave a primitive or null, so there is nothing to
      // dereference; a primitive is still added after the error node.
      if (rObj == null) {
              AddErrorNode("tried to dereference non object: "+GetRootSpec());
              if (prim != null) {
                              return AddNode(prim.typeName()+" "+
                      tok, prim, tok, fatherObj);
              }
              return false;
      }

      tok = ((DumpBaseNode)getRoot()).expr.nextToken();
      // A '.' must be followed by the name of a field that exists on the current object.
      if (tok.equals(".")) {
        if (!((DumpBaseNode)getRoot()).expr.hasMoreTokens()) {
                AddErrorNode("invalid expression: "+GetRootSpec());
                return false;
        }
        tok = ((DumpBaseNode)getRoot()).expr.nextToken();
        varname = tok;
        try {
          if (rObj.getField(tok) == null) {
                            AddErrorNode("invalid field: "
                                            +tok+" in "+GetRootSpec());
            return false;
          }
        }
        catch (Exception e) {
          AddErrorNode("invalid field: "+tok+" in "+GetRootSpec());
          return false;
        }
        // A non-object result is kept in prim and rObj becomes null, so a further '.' or '[' ends
        // in the error above.
        prim = rObj.getFieldValue(tok);
        if (prim == null || (prim instanceof RemoteObject) == false)
          rObj = null;
        else {
          rObj = (RemoteObject)prim;
                  prim = null;
        }
      }
      else if (tok.equals("[")) {
        if (!((DumpBaseNode)getRoot()).expr.hasMoreTokens()) {
          AddErrorNode("invalid expression ending on '['");
          return false;
        }
        // nextToken with a delimiter argument also changes the tokenizer's delimiters for later
        // calls; here the index is read up to ']'.
        tok = ((DumpBaseNode)getRoot()).expr.nextToken("]");
        varname = "["+tok+"]";
        if (rObj == null || (rObj instanceof RemoteArray) == false) {
          AddErrorNode("tried to index a nonarray in "+GetRootSpec());
          return false;
        }
        try {
          // The index must be a decimal number; bad text and out-of-range values each add an error
          // node.
          int ind = Integer.valueOf(tok).intValue();
          try {
            prim = ((RemoteArray)rObj).getElement(ind);
          }
          catch (java.lang.NoSuchFieldException e) {
            return AddErrorNode("invalid field "+varname+
                                                      " in "+GetRootSpec());
          }
        }
        catch (java.lang.NumberFormatException e) {
          return AddErrorNode("no decimal number: "+tok);
        }
        catch (java.lang.ArrayIndexOutOfBoundsException e) {
          return AddErrorNode("index: "+varname+" out of bound for "+
                                                      rObj.description()+" in "+GetRootSpec());
        }
        if ((prim == null) || ((prim instanceof RemoteObject) == false)) {
          rObj = null;
        }
        else {
          rObj = (RemoteObject)prim;
          prim = null;
        }
        // Reads the closing bracket with '.' and '[' as delimiters again, so the loop can go on
        // with the next selector; any token other than ']' is an error.
        if (!((DumpBaseNode)getRoot()).expr.hasMoreTokens() || !(tok = ((DumpBaseNode)getRoot()).expr.nextToken(".[")).equals("]")) {
          AddErrorNode("missing ']' in "+GetRootSpec());
          return false;
        }
      }
      else {
        // Any other token is not a selector, so the expression is reported as invalid.
        break;
      }
    }
                AddErrorNode("invalid expression: "+GetRootSpec());
    return false;

  }

  /**
   * Goes on to DerefObject while the root expression has tokens left; otherwise adds r itself,
   * labelled with the modifiers m, its type and the name n, with f as owner.
   */
  protected boolean TraverseNode(String n, String m, RemoteObject r, RemoteObject f)
                throws Exception {
    if (((DumpBaseNode)getRoot()).expr.hasMoreTokens()) {
      return DerefObject(r,f);
    }
    String t = (r != null) ? r.typeName() : "(unknown type)";
    return AddNode(m+t+" "+n, r, n, f);
  }

  /**
   * Looks up a debuggee object by the hex id the user typed, through Global.debugged, then follows
   * any selectors that remain from it.
   */
  protected boolean ObjectFromId(String hexId) throws Exception
  {
    RemoteObject rObject = null;

    int id;
    try {
      id = RemoteValue.fromHex(hexId);
    }
    catch (java.lang.NumberFormatException e) {
      return AddErrorNode("invalid id: "+hexId);
    }
    rObject = Global.debugged.get(new Integer(id));
    if (rObject == null) {
            return AddErrorNode("invalid id: "+hexId);
    }
    TraverseNode(hexId,"",rObject,null);
    return true;
  }

  /**
   * Resolves a name that is not a local variable; a field found here is added with the this object
   * as owner, so a primitive can later be written through setField.
   */
  protected boolean StackVarThis(String varName) throws Exception
  {
    RemoteStackVariable var = null;
    RemoteObject rObject = null;
    RemoteValue rValue = null;
    RemoteField field = null;
    DumpBaseNode root = (DumpBaseNode)getRoot();

    // Lookup order: field of this, then static field of its class, then a class name, then a
    // package prefix; without a thread there is no this. java.lang.Error is caught as well as
    // Exception.
    try {
      if (root.thread != null)
        var = root.thread.getStackVariable("this");
	}
    catch (Exception e) {
      return AddErrorNode("DumpNode.StackVarThis failed !");
    }
    catch (java.lang.Error e) {
      return AddErrorNode("Can't get variable this !");
    }

    if (var != null) {
        try {
            rObject = (RemoteObject)var.getValue();
        }
        catch (Exception e) {
          return AddErrorNode("Can't resolve: "+varName+" !");
        }
        try {
            rValue = rObject.getFieldValue(varName);
            field = rObject.getField(varName);
        }
        catch (Exception e) {
          return AddErrorNode("Can't get field "+varName+" !");
        }

        // A null instance value, whether absent or null, moves the lookup to the class's static
        // fields; NoSuchFieldException there only means no static field either.
        if (rValue == null) {
            RemoteClass rClass = rObject.getClazz();
            try {
              rValue = rClass.getFieldValue(varName);
              field = rClass.getField(varName);
            }
            catch (NoSuchFieldException e) {}
            catch (Exception e) {
              return AddErrorNode("Can't get static field "+varName+" !");
            }
        }
        String mod = (field != null)? field.getModifiers() : "";
        // Object values go on through TraverseNode; a null value falls through to the class and
        // package search below.
        if (rValue != null && (rValue instanceof RemoteObject)) {
          return TraverseNode(varName,mod,(RemoteObject)rValue,rObject);
        }
        else if (rValue != null) {
          String typName = rValue.typeName();
                return AddNode(mod+typName+" "+varName,rValue,varName,rObject);
        }
    }

    // Builds a class name token by token ("java", ".", "util", ...) while no loaded class matches;
    // a name that can't be a class name ends it.
    RemoteClass rClass = null;
    String name = varName;
    while (rClass == null && root.expr.hasMoreTokens()) {
        try {
         if (Utils.isLegalClassName(name)) {
          // Each pass appends one token, a '.' or a name part, only while findClass finds nothing;
          // the loop also stops when the tokens run out.
          if ((rClass = Utils.findClass(name)) == null)
            name += root.expr.nextToken();
         }
         else
          break;
        }
        catch (Exception e) {
                    return AddErrorNode("Can't find class or package "+name+" !");
        }
    }

    // Looks again after the loop, since the name built last may not have been tried inside it.
    rClass = Utils.findClass(name);
    if (rClass != null) {
      if (root.expr.hasMoreTokens()) {
              // Tokens left after a class name are selectors that TraverseNode goes on to handle.
              Utils.println("Found class "+name+" in "+root.specification);
      }
      return TraverseNode(name,"",rClass,null);
    }

    // No class matched, so the name is taken as a package: every loaded class whose name equals
    // it, or continues with '.' right after it, is added with sorted set.
    try {
      RemoteClass[] classes = Global.debugged.listClasses();
        int count = 0;
      sorted = true;
      int nameLen = name.length();
      for (int i2 = 0; i2 < classes.length; i2++) {
        String className = classes[i2].getName();
        if (className.startsWith(name)) {
          if (className.length() == nameLen ||
              (className.charAt(nameLen) == '.')) {
                            TraverseNode(name,"",classes[i2],null);
            count++;
          }
        }
      }
      // A package listing marks the root as such and resets the root's user object.
      if (count != 0) {
              ((DumpBaseNode)this).listSpecPackages = true;
                  root.setUserObject(root);
                  return true;
      }
    }
    catch (Exception e) {}

    // Reached when no variable, field, class or package matched, or when listing the classes
    // failed.
    return AddErrorNode("Can't resolve or null-pointer: "+name);
  }

  /**
   * Tries a local variable of the root's stack frame first and falls back to StackVarThis when
   * there is no thread, no such variable or a null value.
   */
  protected boolean StackVarFrom(String varName) throws Exception
  {
    RemoteStackVariable var = null;
    RemoteObject rObject = null;
    RemoteValue rValue = null;

    if (((DumpBaseNode)getRoot()).thread == null)
      return StackVarThis(varName);

    try {
      var = ((DumpBaseNode)getRoot()).stackFrame.getLocalVariable(varName);
    }
    catch (Exception e) {
      AddErrorNode("Can't get local variable "+varName+" !");
      return false;
    }

    if (var == null) {
      return StackVarThis(varName);
    }

    else {
      if (var.inScope() == false) {
              return AddErrorNode("variable not in scope: "+varName);
      }
      rValue = var.getValue();

      if (rValue != null && (rValue instanceof RemoteObject)) {
        rObject = (RemoteObject)rValue;
        return TraverseNode(varName,"",rObject,null);
      }
      else if (rValue != null) {
              // A primitive local gets no father object, which keeps IsCellEditable false for it.
              return AddNode(varName,rValue,varName,null);
      }
      return StackVarThis(varName);
    }
  }

  protected boolean CreateTreeNodes() throws Exception
  {
    // Entry point on the root: lists every loaded class when listAllClasses is set, otherwise
    // reads the first expression token.
    DumpBaseNode rootRef = (DumpBaseNode)getRoot();
    rootRef.listSpecPackages = false;
    if (rootRef.listAllClasses) {
      try {
        RemoteClass[] theClasses = null;
        sorted = true;
        // An empty tokenizer makes TraverseNode add each class directly instead of dereferencing.
        rootRef.expr = new StringTokenizer("");
        theClasses = Global.debugged.listClasses();
        RemoteClass theClass;
        for (int i=0; i<theClasses.length; i++) {
          try {
            theClass = theClasses[i];
            TraverseNode(theClass.getName(),"",theClass,null);
          }
          catch (Exception e) {
                  // A class that fails adds an error node, and the loop goes on with the next one.
                  AddErrorNode("Can't get class because of "+e.toString()
                                               +" ("+e.getLocalizedMessage()+")");
          }
        }
        return true;
      }
      catch (Exception e) {
        AddErrorNode("Can't list classes !");
      }
      return false;
    }
    String first = rootRef.expr.nextToken();
    // A leading '[' is joined to the token after it.
    if (first.equals("[")) {
            first += rootRef.expr.nextToken();
    }
    // A token starting with a digit is taken as a hex object id; anything else as a variable,
    // field, class or package name.
    if (Character.isDigit(first.charAt(0)))
      return ObjectFromId(first);
    else
      return StackVarFrom(first);
  }

  /**
   * Copies an existing node as a child of this one: an error node by its name, any other with its
   * value, specification and owner.
   */
  protected boolean CreateTreeNodes(DumpNode node)
  {
    if (node.error)
      return AddErrorNode(node.GetName());
    else
      return AddNode(node.GetName(),node.rValue,node.GetSpecification(),node.fatherObject);
  }

  protected boolean ExpandArrayNode()
  {
      // NewNode gives array values a DumpArrayNode; this base version only adds an error node.
      AddErrorNode("Internal: This Node should be an ArrayNode !");
      return false;
  }

  protected boolean ExpandRecordNode()
  {
    // Builds the children of an object or class: for a class, first its superclass and interfaces,
    // then every field with its value read by index, then, again only for a class, its instance
    // fields and methods as placeholders without values.
    RemoteObject object = (RemoteObject)rValue;

    if (object instanceof RemoteClass) {
        RemoteClass myClass = (RemoteClass)object;
        try {
          RemoteClass superClass = myClass.getSuperclass();
              if (superClass != null) {
            String name = superClass.typeName();
            AddNode(name, superClass, name, object);
          }
          RemoteClass[] interfaces = myClass.getInterfaces();
          for (int i=0; i<interfaces.length; i++) {
            String name = interfaces[i].typeName();
            AddNode(name, interfaces[i], name, object);
          }
        }
        catch (Exception e) {
          AddErrorNode("Can't get superclass or interfaces !");
        }
    }

    RemoteField[] fields;
    try {
            fields = object.getFields();
    }
    catch (Exception e) {
      AddErrorNode("Can't get fields !");
      return false;
    }
    for (int i=0; i<fields.length; i++) {
            String name = fields[i].getName();
            String full = fields[i].getModifiers()+fields[i].getTypedName();
            try {
        AddNode(full, object.getFieldValue(i), name, object);
      }
      catch (Exception e) {
        // A field whose value can't be read adds an error node, and the loop goes on.
        AddErrorNode("Can't get field-value "+full+" in "+GetRootSpec());
      }
    }


    if (object instanceof RemoteClass) {
      RemoteClass rClass = (RemoteClass)object;
      try {
        RemoteField[] iFields = rClass.getInstanceFields();
        for (int i=0; i<iFields.length; i++) {
                String name = iFields[i].getName();
                String full = "instance-field "
                            +iFields[i].getModifiers()
                                          +iFields[i].getTypedName();
          // Instance fields of a class have no value; isInstanceField makes toString show ??? and
          // makes IsCellEditable refuse them.
          AddNode(full, null, name, object, true, false);
        }
      }
      catch (Exception e) {
        AddErrorNode("Can't get instance-fields !");
      }

      try {
              RemoteField[] methods = rClass.getMethods();
        for (int i=0; i<methods.length; i++) {
                String name = methods[i].getName();
                String full = "method "
                            +methods[i].getModifiers()
                                          +methods[i].getTypedName();
          // Methods are placeholders with no value text at all.
          AddNode(full, null, name, object, false, true);
        }
      }
      catch (Exception e) {
        AddErrorNode("Can't get methods !");
      }
    }


    return true;
  }

  /**
   * Builds children only on the first expansion of a non-leaf object or array node; later calls
   * only expand the tree path again. Returns true only when children were built in this call and
   * the expand method reported success.
   */
  public boolean ExpandNode() {

    boolean retVal = false;
    if (!isLeaf() && isFirstExpansion) {
      if (rValue == null) {
              Utils.println("Internal error: rValue = null!");
      }
      else if (rValue.isObject() || (rValue instanceof RemoteArray)) {
        isFirstExpansion = false;

        if (rValue instanceof RemoteArray)
          retVal = ExpandArrayNode();
        else
          retVal = ExpandRecordNode();
      }
    }
      // The tree path is expanded on every call, including for leaves and repeated expansions.
      DumpBaseNode dbn = (DumpBaseNode)getRoot();
      dbn.frame.tree.expandPath(new TreePath(getPath()));
      isExpanded = true;
    return retVal;
  }

  /**
   * Only records the state that Dump reads; the Swing tree is not touched.
   */
  public boolean CollapseNode()
  {
      if (isLeaf())
        return false;
      isExpanded = false;
      return true;
  }

  public boolean isLeaf() {
     return leaf;
  }
  /**
   * Depends on the leaf flag alone; a non-leaf may still have no children before its first
   * expansion.
   */
  public boolean hasChildren() {
     return !leaf;
  }
  public boolean getAllowsChildren() {
     return leaf;
  }

  public String GetName() {
     return name;
  }

  public String GetSpecification() {
     return specification;
  }

  /**
   * Builds the list from the topmost dump ancestor down to this node by recursing along dFather;
   * e.g. root R, child C and grandchild G give [R, C, G].
   */
  public Vector GetPath() {
    if (dFather == null) {
      Vector V = new Vector(2,2);
      V.addElement(this);
      return V;
    }
    else {
      Vector V = dFather.GetPath();
      V.addElement(this);
      return V;
    }
  }

  public String GetPathName() {
    return specification;
  }

  /**
   * Computes description once and caches it, then labels it with the name or the specification,
   * according to the root's representation setting.
   */
  public String toString() {
    if (error) {
            return name;
    }
    if (description == null) {
      if (isInstanceField) {
              description= "???";
      }
      else if (rValue == null) {
              description= "null";
              }
      else if ((rValue instanceof RemoteArray) && ((RemoteArray)rValue).getSize()>=MaxDescriptionLength) {
              RemoteArray array = (RemoteArray)rValue;
        try {
          String typ = array.arrayTypeName(array.getElementType());
          if (typ.equals("char")) {
            description= "\"";
            for (int i=0; i<MaxDescriptionLength; i++)
              description+=array.getElement(i).description();
            description+= " ...\"";
          }
          else {
            description= rValue.description();
          }
        }
        catch (Exception e) {
          description= "???";
        }
      }
      else if (rValue.isString()) {
        // For a remote String the backing "value" field is read, so a long text is cut the same
        // way, without quotes.
        try {
          RemoteArray array = (RemoteArray)((RemoteObject)rValue).getFieldValue("value");
          if (array.getSize() >= MaxDescriptionLength) {
            description= "";
            String type = array.arrayTypeName(array.getElementType());
            if (type.equals("char")) {
              for (int i=0; i<MaxDescriptionLength; i++)
                description+=array.getElement(i).description();
              description+= " ...";
            }
            else {
              description= rValue.description();
            }
          }
          else {
              description= rValue.description();
          }
        }
        catch (Exception e) {
          // A failure keeps any text built so far and marks it with ???.
          description= (description == null ? "" : description) + "???";
        }
      }
      else {
        description= rValue.description();
      }
    }
    String valueText;
    if (isMethod) {
        valueText = "";
    } else if (rValue!=null && rValue instanceof RemoteClass) {
        try {
          specification = rValue.typeName();
        }
        catch (Exception e) {
          specification = "(unknown)";
        }
        return specification + " = " + description;
    }
    else {
      valueText = " = " + description;
    }

    DumpNode root = (DumpNode )getRoot();
    // A node not yet under a DumpBaseNode renders as an empty string.
    if (!(root instanceof DumpBaseNode))
      return "";
    DumpBaseNode dBaseNode = (DumpBaseNode)root;
    // The earlier value is appended in brackets; the first render after oldNodeUpdated was cleared
    // also tells the tree model that the row changed.
    if (oldNode != null) {
            valueText += " ["+oldNode.description+"]";
      if (oldNodeUpdated == false) {
        oldNodeUpdated = true;
        TreeModel model = dBaseNode.frame.tree.getModel();
        if (model instanceof DefaultTreeModel)
          ((DefaultTreeModel)model).nodeChanged(this);
      }
    }
    // Representation 0 labels the value with the node's display name; any other value uses the
    // specification.
    switch (dBaseNode.representation) {
      case 0 :
        return name + valueText;
      default:
        return specification + valueText;
    }
  }

  /**
   * Prints the subtree as text on standard output: |-- marks a leaf, --- an expanded node and +--
   * a collapsed one, and only expanded nodes print their children.
   */
  void Dump(String printLine, boolean lastChild)
  {
    String s =  "";
    s += printLine;
    if (isLeaf())
      s += "|--";
    else
    if (isExpanded)
      s += "---";
    else
      s += "+--";
    s += this.toString();
    System.out.println(s);
    if (!isLeaf() && isExpanded) {
      Enumeration e = children();
      while (e.hasMoreElements()) {
        DumpNode dN = (DumpNode)e.nextElement();
        String newLine;
        // lastChild is this node's own flag and decides whether its children's lines keep a |
        // column; e.g. with printLine "" on a node that is not last, its children get "|  " as
        // prefix.
        if (!lastChild)
          newLine = printLine + "|  ";
        else
          newLine = printLine + "   ";
        dN.Dump(newLine, (e.hasMoreElements() == false));
      }
    }
  }
}
