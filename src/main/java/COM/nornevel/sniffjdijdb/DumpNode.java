/*
 * Builds a Swing tree that shows values from a JDI-debugged VM, one node per value, field, type or
 * method. The root (DumpBaseNode) holds the expression tokenizer, thread, stack frame and window
 * that every node reads through getRoot(). CreateTreeNodes takes the first token and resolves it
 * as a stack local, `this`, a field of `this`, a static field, a class or a class-name prefix;
 * DerefObject then consumes the remaining '.' and '[n]' tokens, and AddNode attaches the result.
 * Children of object nodes are built lazily on first ExpandNode. SetEditValue and GetEditValue let
 * the user overwrite primitive or string values in the VM.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.Accessible;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.ByteValue;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.Field;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IntegerValue;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.LongValue;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ShortValue;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VoidValue;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

class DumpNode extends DefaultMutableTreeNode
{
	// MutableTreeNode already has a parent (for our father node):
	Value					rValue;
	ObjectReference			fatherObject		= null;	// objekt containing YOU (null for local vars) - for setting editfield value
	StackFrame				fFatherStack		= null;	// stack frame containing YOU (null for objekt vars) - for setting editfield value
	/**
	 * Key used to write a value back: the field name, "[index]" for array elements, or the local
	 * variable name; also the label when the root's representation is not 0.
	 */
	String					specification;
	String					name;
	/**
	 * JDI method signature for method nodes; AddNode sets it to "" for every other node.
	 */
	String					fSignature;
	/**
	 * Cached display text of the value, computed on the first toString call and set back to null
	 * after an edit so it is recomputed.
	 */
	String					description			= null;
	/**
	 * Set by NewNode: true for null or non-object values, which cannot be expanded.
	 */
	boolean					leaf;
	boolean					error;
	/**
	 * Children are built only while this is true; ExpandNode clears it before building.
	 */
	boolean 				isFirstExpansion;
	/**
	 * Marks rows without a readable value (instance fields listed under a class object, primitive
	 * component types); toString shows "???" for them and they cannot be edited.
	 */
	boolean					isInstanceField;
	boolean					isMethod;
	/**
	 * Set for final fields, method rows and instance-field placeholders; IsCellEditable refuses
	 * editing when it is set.
	 */
	boolean					fIsConst;
	
	protected final int		MaxDescriptionLength = 40;
	/** parent/father node */
	DumpNode				dFather				= null;
	boolean					isEntered			= false;
	/**
	 * Cached result of isCycle; once true it stays true for this node and is inherited by its
	 * descendants.
	 */
	boolean					cycle				= false;
	/**
	 * When true, AddNode inserts each child in label order instead of appending it.
	 */
	boolean					sorted				= false;
	/**
	 * Read by Dump to decide whether to print children; ExpandNode sets it and CollapseNode clears
	 * it.
	 */
	boolean					isExpanded			= false;
	/**
	 * Number of children added successfully; passed to Init as the new child's index.
	 */
	int						nrOfChildrens		= 0;
	/**
	 * When non-null, toString appends this node's description in brackets after the current value;
	 * RemoveOldNodes clears it across the subtree.
	 */
	DumpNode				oldNode				= null;
	/**
	 * When false, the next toString sends one nodeChanged for this node and then sets it back to
	 * true.
	 */
	boolean					oldNodeUpdated		= true;

    /**
     * The node is its own user object, so the JTree renders it through toString. leaf and error
     * keep Java's default of false until NewNode sets them.
     */
    public DumpNode(String name, Value rValue, String specification, ObjectReference oRef)
    {
        super(name);
        fatherObject = oRef;
        setUserObject(this);
		this.rValue = rValue;
		this.specification = specification;
		this.name = name;
		this.isFirstExpansion = true;
		this.isInstanceField = false;
		this.isMethod = false;
		this.fIsConst = false;
    }
	
	/**
	 * Always returns false so callers can write `return AddErrorNode(...)` to report failure. The
	 * error node is a leaf with a null value, and toString shows its name, which already starts
	 * with "Error: ".
	 */
	protected boolean AddErrorNode(String description)
	{
		DumpNode node = NewNode("Error: " + description, null, true, description, null);
		node.error = true;
		node.dFather = this;
		add(node);
		return false;
	}

	/**
	 * For local variables: the stack frame is kept for write-back and there is no holder object.
	 * Note that fStack comes before specification in this overload.
	 */
	protected boolean AddNode(String name, Value rValue, StackFrame fStack, String specification)
    {
        return AddNode(name, rValue, specification, null, null, false, false, false, fStack);
    }
    /**
     * For values held by an object, or by a class object in the case of static fields; no stack
     * frame.
     */
    protected boolean AddNode(String name, Value rValue, String specification, ObjectReference oRef)
    {
    	return AddNode(name, rValue, specification, null, oRef, false, false, false, null);
    }
	
    /**
     * Null and primitive values become leaves, and every ObjectReference (strings and arrays
     * included) becomes expandable; NewNode picks the array node class. Returns false, after
     * adding an error node, when Init throws.
     */
    protected boolean AddNode(String name, Value rValue, String specification, String signature, ObjectReference oRef,
    	boolean isInstanceField, boolean isMethod, boolean fisConst, StackFrame fStack)
	{
		DumpNode node;
		if (rValue == null)
		{
			node = NewNode(name, null, true, specification, oRef);
		} else if (!(rValue instanceof ObjectReference))
		{
			node = NewNode(name, rValue, true, specification, oRef);
		} else
		{
			node = NewNode(name, rValue, false, specification, oRef);
		}
		node.isInstanceField = isInstanceField;
		node.isMethod = isMethod;
		node.fIsConst = fisConst;
		node.fFatherStack = fStack;
		// The signature is kept only for method rows; every other node gets "".
		if (isMethod)
		{
			node.fSignature = signature;
		}
		else
		{
			node.fSignature = "";
		}
		node.dFather = this;

        // Linear scan for the first child whose label is >= the new label, with the new node
        // inserted before it. Example: existing labels "a", "c" and new "b" give i = 1, so the
        // result is a, b, c.
        if(sorted)
        {
			int i = 0;
			int n = getChildCount();
			// the node shows its label only below the tree's root, so it hangs there while read
			node.setParent(this);
			String seeked = node.toString();
			// The parent must be cleared again, because insert removes the node from its current
			// parent, and this node is not yet in the children list.
			node.setParent(null);
			while(i < n)
			{
				if(((DumpNode)getChildAt(i)).toString().compareTo(seeked) >= 0)
				{
					break;
				}
				i++;
			}
			if (i < n) insert(node, i);
			else add(node);
        } else
		{
            add(node);
		}

		try
		{
			// Init is a hook that receives the child's index and its parent. If it throws, the
			// node stays attached, an error node follows it, and the counter is not incremented.
			node.Init(nrOfChildrens, this);
		}
		catch (Exception e)
		{
			AddErrorNode("Internal: Node before not found in parent ! ");
			return false;
		}
		nrOfChildrens++;
		node.setUserObject(node);
		return true;
	}

	/**
	 * Clears only the flag used by Dump; the JTree's own expansion state is left unchanged. Leaves
	 * report false.
	 */
	public boolean CollapseNode()
	{
		if (isLeaf())
		{
			return false;
		} else
		{
			isExpanded = false;
			return true;
		}
	}

	/**
	 * Entry point for resolving the root expression. Returns true once a node is added, and false
	 * (after adding an error node) on failure; tokenizer exceptions such as an empty expression
	 * propagate to the caller.
	 */
	protected boolean CreateTreeNodes() throws Exception
	{
        DumpBaseNode root = (DumpBaseNode) getRoot();
        root.listSpecPackages = false;

		// zAllClasses-------------

		if(root.listAllClasses)
		{
			try
			{
				sorted = true;
				// An empty tokenizer makes TraverseNode add each class directly instead of trying
				// to dereference further tokens.
				root.expr = new StringTokenizer("");

				// A failure for one class adds an error node and the loop goes on with the next
				// class.
				for (ReferenceType type : Global.fgVm.allClasses())
				{
					try
					{
						TraverseNode(type.name(), Utils.ModifierRep(type.modifiers()), type.classObject(), null, null);
					} catch (ClassNotPreparedException e)
					{
						AddErrorNode("Can't get class because class not prepared");
					} catch (Exception e)
					{
						AddErrorNode("Can't get class because of " + e);
					}
				}
			} catch (Exception e)
			{
				AddErrorNode("Can't list classes !");
				e.printStackTrace();
				return false;
			}
			return true;
		}

		// zInit------------------

		String var = root.expr.nextToken();
		if(var.equals("["))
		{
			var = var + root.expr.nextToken();
		}

		// A leading digit is taken as an object id; anything else is a variable, field or class
		// name.
		if (Character.isDigit(var.charAt(0)))
		{
			return ObjectFromId(var);
		}
		else
		{
			return StackVarFrom(var);
		}
	}

	/**
	 * Copies another node as a new child, carrying over only its name, value, specification and
	 * holder object. Its stack frame and flags are not copied.
	 */
	protected boolean CreateTreeNodes(DumpNode occurrence)
	{
		if (occurrence.error)
		{
			return AddErrorNode(occurrence.GetName());
		} else
		{
			return AddNode(occurrence.GetName(), occurrence.rValue, occurrence.GetSpecification(), occurrence.fatherObject);
		}
	}

	/** Traverses an expression formed as
	 * obj.field.field2...
	 * obj.field.field2[int]....
	 * 
	 * @param objectRef the starting point
	 * @param AddNodeObject the object containing the starting point, can be null
	 */
	boolean DerefObject(ObjectReference objectRef, ObjectReference AddNodeObject) throws Exception
	{
		// fieldName tracks the last '.' or '[n]' segment, which becomes the result node's
		// specification; lastName is the label used by the error fallback.
		String fieldName = "", lastName = null;
		String token = null;
		// Holder of the value currently reached. It becomes the result node's fatherObject so the
		// value can be written back.
		ObjectReference lastObjectRef = AddNodeObject;
		Value value = null;
		Accessible access = null;
		/* test if we can deref */
		while(((DumpBaseNode) getRoot()).expr.hasMoreTokens())
		{
			lastObjectRef = objectRef;
			// A null objectRef means the previous step produced a primitive or null, but tokens
			// remain to dereference. The plain value is still added after the error, when there is
			// one.
			if(objectRef == null)
			{
				AddErrorNode("tried to dereference non object: " + GetRootSpec());
				if (value != null)
				{ // we still have the plain value
					return AddNode(value.type().name() + " " + lastName, value, lastName, lastObjectRef);
				}
				else
				{
					return false;
				}
			}
			token = ((DumpBaseNode) getRoot()).expr.nextToken();
			// syntax checks
			if(token.equals("."))
			{
				if(!((DumpBaseNode) getRoot()).expr.hasMoreTokens())
				{
					AddErrorNode("invalid expression: " + GetRootSpec());
					return false;
				}
				fieldName = ((DumpBaseNode) getRoot()).expr.nextToken();
				lastName = fieldName;
				// search for field
				ReferenceType refType;
				Field field = null;
				// field
				try
				{
					// For a class object the field is looked up in the type it mirrors, so statics
					// are found instead of fields of java.lang.Class.
					if(objectRef instanceof ClassObjectReference)
					{
						ClassObjectReference objRef = (ClassObjectReference)objectRef;
						refType = objRef.reflectedType();
						field = refType.fieldByName(fieldName);
					}
					else
					{
						refType = objectRef.referenceType();
						field = refType.fieldByName(fieldName);
					}
				}
				catch (Exception e)
				{
					AddErrorNode("invalid field: " + fieldName + " in " + GetRootSpec());
					return false;
				}
				
				if(field == null)
				{
					AddErrorNode("invalid field: " + fieldName + " in " + GetRootSpec());
					return false;
				}
				else
				{
					// get the field value
					try
					{
						// Static fields are read through the ReferenceType, instance fields
						// through the object.
						if (objectRef instanceof ClassObjectReference)
						{
							value = refType.getValue(field);
						}
						else
						{
							value = objectRef.getValue(field);
						}
					}
					catch (Exception e)
					{
						// Any read failure is treated as a null value, so the walk stops at the
						// next token or ends in a null node.
						value = null;
					}
					// Object results continue the walk. A primitive keeps value and sets objectRef
					// to null, so any further token triggers the error at the top of the loop.
					if(value != null && value instanceof ObjectReference)
					{
						objectRef = (ObjectReference)value;
						value = null;
					}
					else
					{
						objectRef = null;
					}
				}
			}
			else if(token.equals("["))
			{
				if(!((DumpBaseNode) getRoot()).expr.hasMoreTokens())
				{
					AddErrorNode("invalid expression ending on '['");
					return false;
				}
				// nextToken("]") switches the delimiter set, so everything up to the bracket is
				// read as the index text. Example: for "arr[12]" the token after "[" is "12".
				String ind = ((DumpBaseNode) getRoot()).expr.nextToken("]");
				fieldName = "[" + ind + "]";
				int index;
				// search for field (array index)
				// array
				if(objectRef != null && objectRef instanceof ArrayReference)
				{
					ArrayReference ar = (ArrayReference)objectRef;
					try
					{
						index = Integer.parseInt(ind);
						try
						{
							value = ar.getValue(index);
						}
						catch (IllegalArgumentException e)
						{
							return AddErrorNode("invalid field " + fieldName	+ " in " + GetRootSpec());
						}
						catch (IndexOutOfBoundsException e)
						{
							// Rethrown so the outer handler can report the bounds-specific
							// message, which includes the array.
							throw e;
						}
						catch (Exception e)
						{
							return AddErrorNode("could not get field "	+ fieldName	+ " from object in " + GetRootSpec());
						}
					}
					catch (NumberFormatException e)
					{
						return AddErrorNode("no decimal number: " + ind);
					}
					catch (IndexOutOfBoundsException e)
					{
						return AddErrorNode("index: " + fieldName + " out of bound for " + objectRef.toString() + " in "
							+ GetRootSpec());
					}
					if (value != null && value instanceof ObjectReference)
					{
						objectRef = (ObjectReference)value;
						value = null;
					}
					else
					{
						objectRef = null;
					}
				}
				else
				{
					return AddErrorNode("tried to index a nonarray in " + GetRootSpec());
				}
				
				// The closing ']' must be the next token. This nextToken call also switches the
				// delimiters to "." and "[" for the rest of the walk.
				if(!((DumpBaseNode) getRoot()).expr.hasMoreTokens() || !(lastName = ((DumpBaseNode) getRoot()).expr.nextToken(".[")).equals("]"))
				{
					return AddErrorNode("missing ']' in " + GetRootSpec());
				}
				
			}
			else
			{ // something unexpected
				return AddErrorNode("invalid expression: " + GetRootSpec());
			}
		} // while()

		// Modifiers of the final segment are looked up on its holder. Array indices, which match
		// no field, and any failure, including a null holder, leave the modifier empty.
		try
		{
			access = lastObjectRef.referenceType().fieldByName(fieldName);
		}
		catch (Exception e)
		{
		}
		String modifier;
		if (access != null)
		{
			modifier = Utils.ModifierRep(access.modifiers());
		}
		else
		{
			modifier = "";
		}

		// Three outcomes: a primitive value, an object (whose type name goes into the label), or
		// null, which gives a label without a type.
		if (value != null)
		{
			return AddNode(modifier + value.type().name() + " " + fieldName, value, fieldName, lastObjectRef);
		}
		else if (objectRef != null)
		{ /* is objectRef */
			return AddNode(modifier + objectRef.referenceType().name() + " "	+ fieldName, objectRef, fieldName, lastObjectRef);
		}
		else
		{
			return AddNode(modifier + fieldName, null, fieldName, lastObjectRef);
		}
	}

	/** prints tree-structure to stdout, like the shell-command tree does */
	void Dump(String prefix, boolean isLast)
	{
		prefix += "";
		String prPrefix = prefix;	// printed prefix
		// Markers: "|--" for a leaf, "---" for an expanded node and "+--" for a collapsed one.
		// Children are printed only under expanded nodes.
		if (isLeaf())
		{
			prPrefix += "|--";
		} else if (isExpanded)
		{
			prPrefix += "---";
		} else
		{
			prPrefix += "+--";
		}

		prPrefix += toString();
		System.out.println(prPrefix);
		if(!isLeaf() && isExpanded)
		{
			Enumeration allNodes = children();
			while(allNodes.hasMoreElements())
			{
				DumpNode node = (DumpNode)allNodes.nextElement();
				// A vertical bar continues the indent only while this node is not the last of its
				// siblings. Example: for a non-last parent, its children print under "prefix|  ".
				if (!isLast)
				{
					node.Dump(prefix + "|  ", !allNodes.hasMoreElements());
				}
				else
				{
					node.Dump(prefix + "   ", !allNodes.hasMoreElements());
				}
			}
		}
	}
    
	/**
	 * Reached only when an array value sits in a plain DumpNode; NewNode creates a DumpArrayNode
	 * for every array value.
	 */
	protected boolean ExpandArrayNode()
	{ // should not happen
		return AddErrorNode("Internal: This Node should be an ArrayNode !");
	}
	/**
	 * Builds children only on the first expansion of a non-leaf object node. The JTree path is
	 * expanded and isExpanded is set in every case, leaves included. Returns the builder's result,
	 * or false when nothing was built or it failed.
	 */
	public boolean ExpandNode()
	{
		boolean ret = false;
		if(!isLeaf() && isFirstExpansion)
		{
			if (rValue == null)
			{ // debug
				Utils.println("Internal error: rValue = null!");
			} else if (rValue instanceof ObjectReference)
			{
				// The flag is cleared before building, so a failure leaves its error node and
				// later expansions do not build again.
				isFirstExpansion = false;    
				try
				{
					if(rValue instanceof ArrayReference)
					{
						ret = ExpandArrayNode();
					}
					else
					{
						ret = ExpandRecordNode();
					}
				}
				catch (ObjectCollectedException ome)
				{
					AddErrorNode("Object already collected !");
				}
				catch (Exception e)
				{
					AddErrorNode("Can't show this node because of " + e);
				}
			}
		} // (if (!isLeaf()))

		((DumpBaseNode) getRoot()).frame.tree.expandPath(new TreePath(getPath()));
		isExpanded = true;
		return ret;
	}

	/**
	 * For a class object, lists its superclass and interfaces (or superinterfaces or component
	 * type), nested types, declared fields with static values, and methods. For any other object,
	 * lists its visible non-static fields with their values. Each section catches its own
	 * failures, adds an error node and moves on, so the method always returns true.
	 */
	protected boolean ExpandRecordNode() // expand MemberVars from CLASS or from RECORD or from ClassType !!
	{
		ReferenceType refType;
		ReferenceType clazz = null;
		ObjectReference oRef = (ObjectReference)rValue;

		boolean isClass = (oRef instanceof ClassObjectReference);
		// For a class object this is java.lang.Class itself; it is used only by the non-class
		// branch below.
		refType = oRef.referenceType();

		// Class - Vars
		if (isClass)
		{ // reflectedType() gives the type mirrored by the class object
			ClassObjectReference coRef = (ClassObjectReference)oRef;
			clazz = coRef.reflectedType();
			if(clazz instanceof ClassType)
			{
				ClassType type = (ClassType)clazz;
				try {
					ReferenceType supClass = type.superclass();
					if(supClass != null)
					{
						String nm = supClass.name();
						// Supertypes are added as their class objects, so they can be expanded in
						// turn.
						AddNode("super class " + nm, supClass.classObject(), nm, oRef);
					}
				} catch (ClassNotPreparedException e) {
					AddErrorNode("Can't show super class because class not prepared");
				} catch (Exception e) {
					AddErrorNode("Can't show super class because of " + e);
				}
				try {
					Iterator iInterfaces = type.interfaces().iterator();
					while(iInterfaces.hasNext())
					{
						InterfaceType interf = (InterfaceType)iInterfaces.next();
						String nm = interf.name();
						AddNode("implemented interface " + nm, interf.classObject(), nm, oRef);
					}
				} catch (ClassNotPreparedException e) {
					AddErrorNode("Can't show implemented interfaces because class not prepared");
				} catch (Exception e) {
					AddErrorNode("Can't show implemented interfaces because of " + e);
				}
			} else if(clazz instanceof InterfaceType)
			{
				try {
					Iterator iInterfaces = ((InterfaceType)clazz).superinterfaces().iterator();
					while(iInterfaces.hasNext())
					{
						InterfaceType interf = (InterfaceType)iInterfaces.next();
						String nm = interf.name();
						AddNode(nm, interf.classObject(), nm, oRef);
					}
				} catch (ClassNotPreparedException e) {
					AddErrorNode("Can't show super interfaces because class not prepared");
				} catch (Exception e) {
					AddErrorNode("Can't show super interfaces because of " + e);
				}
			} else
			{ // ArrayType
				try {
					Type type = ((ArrayType)clazz).componentType();
					String nm = type.name();
					String text = "component type " + nm;
					if (type instanceof ReferenceType)
					{
						AddNode(text, ((ReferenceType)type).classObject(), nm, oRef);
					}
					else
					{
						// A primitive component type has no class object, so it becomes a
						// null-valued leaf marked as an instance field, which shows "???" and
						// cannot be edited.
						AddNode(text, null, nm, null, oRef, true, false, false, null);
					}
				} catch (ClassNotPreparedException e) {
					AddErrorNode("Can't show type of component because class not prepared");
				} catch (Exception e) {
					AddErrorNode("Can't show type of component because of " + e);
				}
			}
			// classes
			try {
				Iterator iterator = clazz.nestedTypes().iterator();
				String className;
				while(iterator.hasNext())
				{
					ReferenceType type = (ReferenceType)iterator.next();
					className = type.name();
					String text;
					if (type instanceof ClassType)
					{
						text = "inner class " + className;
					}
					else if (type instanceof InterfaceType)
					{
						text = "inner interface " + className;
					}
					else
					{
						text = "inner array type " + className;
					}
					AddNode(text, type.classObject(), className, oRef);
				} // while - types
			} catch (ClassNotPreparedException e) {
		    	AddErrorNode("Can't show inner types because class not prepared");
			} catch (Exception e) {
		    	AddErrorNode("Can't show inner types because of " + e);
			}			
		} // (if (isClass))

		// RECORD-Vars
		try {
			if(!isClass)
			{
				Iterator iterator = refType.visibleFields().iterator();
				while(iterator.hasNext())
				{
					Field field = (Field)iterator.next();
					if (!field.isStatic())
					{
						String name = field.name();
						String text;
						ReferenceType dType = field.declaringType();
						// Inherited fields are qualified with their declaring type. Example: "int
						// count" for an own field, but "int Base.count" for one declared in Base.
						if (dType == refType)
						{
							text = Utils.ModifierRep(field.modifiers()) + field.typeName() + " " + field.name();
						}
						else
						{
							text = Utils.ModifierRep(field.modifiers()) + field.typeName() + " "	+ dType.name() + "." + field.name();
						}
						// The object is passed as holder so edits write back to this field, and
						// final fields are marked constant.
						AddNode(text, oRef.getValue(field), name, null, oRef, false, false, field.isFinal(), null);
					}
				}
			}
		} catch (ClassNotPreparedException e) {
    	   	AddErrorNode("Can't show fields because class not prepared");
   		} catch (Exception e) {
    	   	AddErrorNode("Can't show fields because of " + e);
		}
		
		// static - CLASS - Vars
		try {
			String name;
			if(isClass)
			{
				// fields() lists only the fields declared by the mirrored type. Instance fields
				// have no value here and become "???" placeholders that cannot be edited.
				Iterator iterator = clazz.fields().iterator();
				while (iterator.hasNext())
				{
					Field field = (Field)iterator.next();
					name = field.name();
					if (!field.isStatic())
					{
						AddNode("instance-field " + Utils.ModifierRep(field.modifiers()) + field.typeName() + " "
							 + name, null, name, null, oRef, true, false, true, null);
					} else
					{
						AddNode(Utils.ModifierRep(field.modifiers()) + field.typeName() + " " + name,
							clazz.getValue(field), name, null, oRef, false, false, field.isFinal(), null);
					}
				}
			}
		} catch (ClassNotPreparedException e) {
    	   	AddErrorNode("Can't show fields because class not prepared");
   		} catch (Exception e) {
    	   	AddErrorNode("Can't show fields because of " + e);
		}
		// methods - class only
		String name;
		try {
			if(isClass)
			{
				// Each declared method becomes a null-valued leaf labelled like "method
				// <modifiers><return type> name (arg1, arg2)", and its signature is kept.
				Iterator methods = clazz.methods().iterator();
				while(methods.hasNext())
				{
					Method method = (Method)methods.next();
					name = method.name();
					String fSignature = method.signature();
					String text = "method ";
					text += Utils.ModifierRep(method.modifiers());
					text += method.returnTypeName() + " ";
					text += method.name() + " (";
					Iterator iarg = method.argumentTypeNames().iterator();
					while(iarg.hasNext())
					{
						text += (String)iarg.next();
						if(iarg.hasNext())
						{
							text += ", ";
						}
					}
					text += ")";
					AddNode(text, null, name, fSignature, oRef, false, true, true, null);
				}
			}
		} catch (ClassNotPreparedException e) {
	    	AddErrorNode("Can't show methods because class not prepared");
		} catch (Exception e) {
	    	AddErrorNode("Can't show methods because of " + e);
		}
		return true;
	}

	/**
	 * Works on the frame's editNode, not necessarily this node. It parses the edit text by the
	 * current value's type and writes it back through the holder object, array or stack frame, and
	 * only for primitives and strings. Unparsable text, for example "abc" for an int, is caught
	 * and reported; the node is then left unchanged.
	 */
	protected void GetEditValue()
	{
		VarDumpFrame fFrame = ((DumpBaseNode) getRoot()).frame;
		DumpNode node = fFrame.editNode;
		boolean nodeStructureChanged = false;
		
		if(node == null)
		{
			return;
		}
		Value val = node.rValue;
		ObjectReference oRef = node.fatherObject;
		StackFrame frame = node.fFatherStack;
		String s = node.specification;
		if((val != null) && (!(val instanceof ObjectReference) || val instanceof StringReference) &&
			(oRef != null || frame != null))
		{
			String str = fFrame.editField.getText();
			try
			{
				Value v = null;
				if(val instanceof BooleanValue)
				{
					// Only "true"/"t" and "false"/"f" are accepted; any other text leaves v null,
					// which is reported as an invalid value.
					if(str.equals("true") || str.equals("t"))
					{
						v = Global.fgVm.mirrorOf(true);
					}
					else if(str.equals("false") || str.equals("f"))
					{
						v = Global.fgVm.mirrorOf(false);
					}
				} else
				if (val instanceof ShortValue)
				{
					v = Global.fgVm.mirrorOf(Short.parseShort(str));
				} else
				if (val instanceof IntegerValue)
				{
					v = Global.fgVm.mirrorOf(Integer.parseInt(str));
				} else
				if (val instanceof LongValue)
				{
					v = Global.fgVm.mirrorOf(Long.parseLong(str));
				} else
				if (val instanceof FloatValue)
				{
					v = Global.fgVm.mirrorOf(Float.parseFloat(str));
				} else
				if (val instanceof DoubleValue)
				{
					v = Global.fgVm.mirrorOf(Double.parseDouble(str));
				} else
				if (val instanceof ByteValue)
				{
					v = Global.fgVm.mirrorOf(Byte.parseByte(str));
				} else
				if (val instanceof CharValue)
				{
					// A char needs exactly one character of input; other lengths leave v null.
					if(str.length() == 1)
					{
						v = Global.fgVm.mirrorOf(str.charAt(0));
					}
				}
				else
				if (val instanceof StringReference)
				{
					// A new string replaces the old string object. The selected path is collapsed
					// and this node's children are removed, so a later expansion rebuilds them;
					// the model is told the structure changed.
					TreePath tp = fFrame.tree.getSelectionPath();
					if (tp != null)
					{	// collapse sub-tree
						fFrame.tree.collapsePath(tp);
					}
					isExpanded = false;
					isFirstExpansion = true; // reexpand
					removeAllChildren();
					nrOfChildrens = 0;
					nodeStructureChanged = true;
					v = Global.fgVm.mirrorOf(str);
				}
				else
				if(!(val instanceof ObjectReference) && !(val instanceof VoidValue))
				{
					Utils.println("Unknown type of variable " + s);
				}
				if(v != null)
				{
					if(oRef != null)
					{
						if(oRef instanceof ArrayReference)
						{
							ArrayReference aRef = (ArrayReference)oRef;
							// For array elements the specification has the form "[index]".
							// Example: "[7]" gives the substring "7", so index 7 is written.
							int index = Integer.parseInt(s.substring(1, s.length() - 1));
							aRef.setValue(index, v);
							// The value is read back after setting, so the node shows what the VM
							// actually stored.
							node.rValue = aRef.getValue(index);
						} else if (oRef instanceof ClassObjectReference)
						{
							ClassObjectReference coRef = (ClassObjectReference)oRef;
							ReferenceType clazz = coRef.reflectedType();
							Field f = clazz.fieldByName(s);
							// Only a class type can take a static assignment; interfaces and array
							// types are reported instead.
							if(clazz instanceof ClassType)
							{
								ClassType type = (ClassType)clazz;
								type.setValue(f, v);
								node.rValue = clazz.getValue(f);
							}
							else
							{
								Utils.println("Can't set variable in array or interface type");
							}
						}
						else
						{
							Field f = oRef.referenceType().fieldByName(s);
							oRef.setValue(f, v);
							node.rValue = oRef.getValue(f);
						}
					}
					else
					{
						if(frame != null)
						{
							// A null holder with a stack frame means a local variable, which is
							// looked up by name in that frame.
							LocalVariable variable = frame.visibleVariableByName(s);
							frame.setValue(variable, v);
							node.rValue = frame.getValue(variable);
						} else throw new RuntimeException("DumpNode.GetEditValue This else should not be reached!");
					}
				} else
				{
					Utils.println("Can't set variable " + s + " (invalid value).");
				}
			} catch (Exception e)
			{
				Utils.println("Can't set variable " + s + " (" + e.toString() + ")");
				e.printStackTrace();
				return;
			}
			// Clearing the description makes toString rebuild the label from the new value.
			node.description = null;
			node.setUserObject(node);
			javax.swing.tree.TreeModel treeModel = fFrame.tree.getModel();
			if(treeModel instanceof DefaultTreeModel)
			{
				// A plain relabel is enough unless the string branch removed children.
				if (!nodeStructureChanged) ((DefaultTreeModel)treeModel).nodeChanged(node);
				else ((DefaultTreeModel)treeModel).nodeStructureChanged(node);
			}
			fFrame.ResetEditValue();
		}
		else
		{
			Utils.println("Can't change variable " + s + " !");
		}
	}
	
	public String GetName()
	{
		return name;
	}

	/**
	 * Builds the list from the topmost dFather down to this node by recursion. It follows the
	 * dFather chain, not the Swing parent links.
	 */
	public Vector GetPath()
	{
		if (dFather == null)
		{
			Vector v = new Vector(2, 2);
			v.addElement(this);
			return v;
		}
		else
		{
			Vector v = dFather.GetPath();
			v.addElement(this);
			return v;
		}
	}

	public String GetPathName()
	{
		return specification;
	}

	/**
	 * The root's specification is the full expression text, which is quoted in error messages.
	 */
	protected String GetRootSpec()
	{
		return ((DumpBaseNode) getRoot()).specification;
	}

	public String GetSpecification()
	{
		return specification;
	}

	/**
	 * Hook called by AddNode with the child's index and its parent; the base version accepts every
	 * node.
	 */
	protected boolean Init(int nrOfChilds, DumpNode father)
	{
		return true;
	} // override me

	/**
	 * Matches the checks in GetEditValue: only primitive or string values that have a holder
	 * object or a stack frame, and that are not method rows, placeholders or constants.
	 */
	protected boolean IsCellEditable()
	{
		if(isMethod || isInstanceField || fIsConst)
		{ // not changeable
			return false;
		}
		else if (fatherObject != null && rValue != null && (!(rValue instanceof ObjectReference) || rValue instanceof StringReference)
			&& fatherObject instanceof ObjectReference)
		{
			return true;
		} else if (fFatherStack != null && rValue != null && (!(rValue instanceof ObjectReference) || rValue instanceof StringReference))
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Array values get a DumpArrayNode. Flags are reset here and AddNode sets them afterwards.
	 */
	protected DumpNode NewNode(String name, Value rValue, boolean leaf, String specification, ObjectReference oRef)
	{
		DumpNode next;
		if(rValue instanceof ArrayReference)
		{
			next = new DumpArrayNode(name, rValue, specification, oRef);
		}
		else
		{
			next = new DumpNode(name, rValue, specification, oRef);
		}
		next.leaf = leaf;
		next.error = false;
		next.isMethod = false;
		next.isInstanceField = false;
		return next;
	}

	protected boolean ObjectFromId(String objectID) throws Exception
	{
		// not supported via JDI
		return AddErrorNode("Object from Id: Currently not supported (from JDI) !");
	}

	/**
	 * Clears the bracketed old values across the whole subtree. Recursion enters only non-leaf
	 * nodes, since hasChildren returns !leaf.
	 */
	protected void RemoveOldNodes()
	{
		oldNode = null;
		if(hasChildren())
		{
			Enumeration children = children();
			while(children.hasMoreElements())
			{
				DumpNode		node;
				node = (DumpNode)children.nextElement();
				node.RemoveOldNodes();
			}
		}
	}
	
		/**
		 * Loads this node's text and name into the frame's edit controls and registers this node
		 * as editNode, which a later GetEditValue writes back to.
		 */
		protected void SetEditValue()
		{
			VarDumpFrame fFrame = ((DumpBaseNode) getRoot()).frame;
			fFrame.editField.setText(description);
			fFrame.staticField.setText(GetName());
			fFrame.statusPanel.invalidate();
			fFrame.editNode = this;
			fFrame.editField.selectAll();
			fFrame.editField.setEditable(true);
			fFrame.FocusToEditfield();
		}

	/**
	 * Looks the name up in the root's stack frame, and only while the root thread is suspended:
	 * "this" gives the frame's this-object, any other name a visible local. Each failure, missing
	 * variable or null value falls back to StackVarThis.
	 */
	protected boolean StackVarFrom(String var) throws Exception
	{
	   	StackFrame stackFrame = null;
		LocalVariable localVariable = null;
		Value value = null;

		DumpBaseNode root = (DumpBaseNode) getRoot();
		if(root.thread != null && root.thread.isSuspended())
		{
			try
			{
				stackFrame = ((DumpBaseNode) getRoot()).stackFrame;
				if(stackFrame != null)
				{
					if(var.equals("this"))
					{
						value = stackFrame.thisObject();
					}
					else
					{
						localVariable = stackFrame.visibleVariableByName(var);
					}
				}
			}
			catch(Exception e)
			{
				// Lookup errors from the frame are treated as "not found", so resolution continues
				// with fields and classes.
				stackFrame = null;
				localVariable = null;
			}
			if(localVariable != null || value != null)
			{
				if (localVariable != null)
				{
					value = stackFrame.getValue(localVariable);
				}
				if(value != null)
				{	// Thread is suspended and we have a valid stackframe
					if (value instanceof ObjectReference)
					{
						return TraverseNode(var, "", (ObjectReference)value, null, stackFrame);
					} else
					{
						// Only a local variable reaches here, because `this` is always an object,
						// so localVariable is set. Its declared type name goes into the label.
						return AddNode(localVariable.typeName() + " " + var, value, stackFrame, var);
					}
				} else
				{   // null value
					return StackVarThis(var);
				}
			}
			else
			{ // local variable not found in StackFrame
				return StackVarThis(var);
			}
		} else
		{  // local variable - thread not suspended
			return StackVarThis(var);
		}
	}

	// now check this for record vars
   	// Object is linked to this and calling method is non-static
	protected boolean StackVarThis(String var) throws Exception
	{
   		Field fld = null;
	   	StackFrame stackFrame = null;
		ObjectReference thisObjectRef = null;
		ReferenceType type = null;
		Value value = null;
		String modifier;

		DumpBaseNode root = (DumpBaseNode) getRoot();
		try
		{
			if(root.thread != null && root.thread.isSuspended())
			{
				if(root.thread.frameCount() > 0)
				{
					stackFrame = root.thread.frame(0);
					thisObjectRef = stackFrame.thisObject();
				}
			}
		} catch (Exception e)
		{
			return AddErrorNode("Can't get this-object of current frame !");
		}
		if(thisObjectRef != null)
		{
			try
			{
				fld = thisObjectRef.referenceType().fieldByName(var);
				if(fld != null)
				{
					value = thisObjectRef.getValue(fld);
				}
			} catch (Exception e)
			{
				return AddErrorNode("Can't get field " + var + " !");
			}
			// not my var
			if(value == null)
			{
				// stackFrame is set here, because thisObjectRef is non-null only when it came from
				// that frame.
				type = stackFrame.location().declaringType();
				try
				{
					fld = type.fieldByName(var);
					if(fld != null)
					{
						value = type.getValue(fld);
					}
				} catch (Exception e)
				{
					return AddErrorNode("Can't get static field " + var + " !");
				}
			}
			// same for RECORDs
			int modifiers;
			if(fld != null)
			{
				modifiers = fld.modifiers();
			}
			else
			{
				modifiers = 0;
			}
			modifier = Utils.ModifierRep(modifiers);
			if(value != null)
			{
				if(value instanceof ObjectReference)
				{
					return TraverseNode(var, modifier, (ObjectReference)value, thisObjectRef, null);
				}
				else
				{
					return AddNode(modifier + " " + value.type().name() + " " + var, value, var, thisObjectRef);
				}
			}
		}
		ClassObjectReference clsRef = null;
		// Appends tokens to var one at a time while it is a legal class name that findClass does
		// not find, and stops once a class is found, the name stops being legal, or the tokens run
		// out.
		while (clsRef == null && root.expr.hasMoreTokens())
		{
			try
			{
				if(Utils.isLegalClassName(var))
				{
					clsRef = Utils.findClass(var, false);
					if(clsRef == null)
					{
						var += root.expr.nextToken();
					}
				}
				else
				{
					break;
				}
			} catch (Exception e)
			{
				return AddErrorNode("Can't find class or package " + var + " !");
			}
		}

		// Repeated after the loop to cover the case where the tokens ran out before a class was
		// found.
		clsRef = Utils.findClass(var, false);
		if(clsRef != null)
		{
			// Leftover tokens are dereferenced by TraverseNode, starting from the class object.
			if (root.expr.hasMoreTokens())
			{
				Utils.println("Found class " + var + " in " + root.specification);
			}
			type = clsRef.reflectedType();
			return TraverseNode(var, Utils.ModifierRep(type.modifiers()), clsRef, null, null);
		}
		try
		{ // class not found, so search for prefix
			List list = Global.fgVm.allClasses();
			boolean found = false;
			sorted = true;
			int l = var.length();
			// Matches names equal to var or continuing with '.' after it. Example: "java.util"
			// matches "java.util.List" but not "java.utility.X". Matches are inserted sorted.
			for(Iterator it = list.iterator(); it.hasNext();)
			{
				ReferenceType c = (ReferenceType)it.next();
				String cls = c.name();
				if(cls.startsWith(var))
				{
					if(cls.length() == l || cls.charAt(l) == '.')
					{ // class has var as prefix
						TraverseNode(cls, Utils.ModifierRep(c.modifiers()), c.classObject(), null, null);
						found = true;
					}
				}
			}
			if(found)
			{
				((DumpBaseNode) this).listSpecPackages = true;
				root.setUserObject(root);
				return true;
			} // else we reach the end of this method
		} catch (Exception cnfe)
		{
	    	// NOP
		}
	        
		return AddErrorNode("Can't resolve or null-pointer: " + var);
	}

	/**
	 * When tokens remain, the walk continues in DerefObject with fatherObject as the starting
	 * holder, and the stack frame is not passed on. Otherwise nodes with a stack frame are
	 * labelled without a modifier, and the others with the modifier and type name.
	 */
	protected boolean TraverseNode(String name, String modifier, ObjectReference objectRef, ObjectReference fatherObject, StackFrame fStack)
		throws Exception
	{
		// This seems to be object
		String typeName;
		if(((DumpBaseNode) getRoot()).expr.hasMoreTokens())
		{ // must deref
			return DerefObject(objectRef, fatherObject);
		}
		if(objectRef != null)
		{
			typeName = objectRef.referenceType().name();
		} else
		{
			typeName = "(unknown type)";
		}
		if (fStack != null)
		{
			return AddNode(typeName + " " + name, objectRef, fStack, name);
		}
		else
		{
			return AddNode(modifier + typeName + " " + name, objectRef, name, fatherObject);
		}
	}

	/**
	 * Both methods report !leaf, so an unexpanded object node counts as having children before any
	 * are built.
	 */
	public boolean getAllowsChildren()
	{
		return !leaf;
	}
	public boolean hasChildren()
	{
		return !leaf;
	} // has childs

	/**
	 * Marks a node whose value text equals that of an ancestor on the dFather chain; two nodes for
	 * the same object show the same text, so a match means that object is already shown above. An
	 * array node starts the walk from its base's father. The walk stops at the root or at a null
	 * value, and neither counts as a cycle.
	 */
	boolean isCycle()
	{
		if(dFather == null)
		{
			cycle = false;
		} else
		{
			if(dFather.cycle || cycle)
			{
				cycle = true;
			} else
			{
				DumpNode father;
				if(this instanceof DumpArrayNode)
				{
					father = ((DumpArrayNode)this).arrBase.dFather;
				} else
				{
					father = dFather;
				}
				// Called for its side effect of filling description before the comparison.
				toString();
				// did we walk up the tree?
				while((father != null) && !(father instanceof DumpBaseNode) && // no root*/
					(father.rValue != null && rValue != null) && !(father.description.equals(description)))
				{
					father = father.dFather;
				}
				cycle = !(father == null || father instanceof DumpBaseNode || (father.rValue == null || rValue == null));
			}
		}
		return cycle;
	}

	public boolean isLeaf()
	{
		return leaf;
	}

	/**
	 * Error nodes show only their name. Other nodes show "name = value" (or "specification =
	 * value", depending on the root's representation); method rows omit the value. The description
	 * is computed once: "???" for placeholders, "null", the text of a string, or JDI's toString
	 * for anything else.
	 */
	public String toString()
	{
		String printInfo;
		if(error)
		{
			return name;
		}
		else
		{
			if(description == null)
			{
				if(isInstanceField)
				{
					description = "???";
				} else if(rValue == null)
				{
					description = "null";
				} else if(rValue instanceof StringReference)
				{
					description = ((StringReference)rValue).value();
				}
				else
				{
					description = rValue.toString();
				}
			}
			if(isMethod)
			{
				printInfo = "";
			} else
			{
				printInfo = " = " + description;
			}
	        DumpNode root = ((DumpNode) getRoot());
			// Nodes not yet under a DumpBaseNode root get an empty label, which is why AddNode
			// attaches a node before reading its label.
			if (!(root instanceof DumpBaseNode)) return "";
			DumpBaseNode node = (DumpBaseNode) root;
			if(oldNode != null)
			{
				printInfo += " [" + oldNode.description + "]";
				if(!oldNodeUpdated)
				{
					oldNodeUpdated = true;
					javax.swing.tree.TreeModel treeModel = node.frame.tree.getModel();
					if (treeModel instanceof DefaultTreeModel)
						((DefaultTreeModel)treeModel).nodeChanged(this);
				}
			}

	        switch (node.representation) {
	        	case 0: return name + printInfo;
	        	default: return specification + printInfo;
	        }
		} // /(if (error))
	}
}
