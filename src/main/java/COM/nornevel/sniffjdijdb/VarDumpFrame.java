package COM.nornevel.sniffjdijdb;

import com.sun.jdi.Location;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.tree.TreePath;

/**
 * Frame window which shows a variable as a tree, together with the menubar
 * and a status bar holding the "Frozen" checkbox and an edit field.
 * All open frames are kept in <code>dfList</code>; a frame which is not
 * frozen gets reused to show a new variable.
 */

public
class VarDumpFrame extends JFrame
{
    int sizeX = 450;
    int sizeY = 350;

    // references to listeners
    VarDumpActionListener actionListener = null;
    VarDumpComponentListener cListener = null;

  DumpTree       tree;            // the tree of the frame
  JCheckBox      check;           // is it frozen
  JTextField     editField;       // field shown below tree
  JLabel         staticField;     // label shown left of the edit field
  DumpNode editNode = null;    // node being edited, if any

  // References to all DumpFrames:
  static Vector  dfList = null;

  // Checkitems of the menus:
  JCheckBoxMenuItem typedNames;
  JCheckBoxMenuItem[] arraySizes = new JCheckBoxMenuItem[6];

  JMenu historyMenu = new JMenu("History");

  // Previously shown variables.
  Vector history = new Vector();
  int    historyMaxLength = 10; // Length of history-menu

  Container pane;           // the content pane of the frame
  JPanel    statusPanel;

  boolean autoExpand = true;


  /**
   * @param thread thread of the selected object
   * @param frame current frame of the selected object
   * @param listAllClasses forced to true if specification is "(All Classes)"
   * @param father root of the previously shown tree; nothing is built if null
   */
  protected
  VarDumpFrame (String specification, DumpNode father,
                ThreadReference thread, boolean representation,
                StackFrame frame, boolean listAllClasses)
     throws Exception
  {                // Show variables
      super (specification);
    // With a null father the constructor returns before anything is built. The frame then has no
    // tree, is never shown and is not added to dfList.
    if (father == null) return;
    // The delimiters are returned as tokens, so "a.b[3]" splits into "a", ".", "b", "[", "3]".
    StringTokenizer expr = new StringTokenizer (specification, ".[", true);
    AddTree (expr , specification, thread, father, representation,
             frame, listAllClasses);
  }


// Nothing is built if startThread is null.
  protected
  VarDumpFrame (StringTokenizer expr, String specification,
                ThreadReference startThread,
                StackFrame startFrame, boolean showRepresentation)
     throws Exception
  {                // Show variables
      super (specification);
    if (startThread == null) return;
    AddTree (expr , specification, startThread, null,
             showRepresentation, startFrame, false);
  }


// Nothing is built if startThread is null.
  protected
  VarDumpFrame (StringTokenizer expr, String specification,
                ThreadReference startThread,
                boolean listAllClasses)
     throws Exception
  {                // Show variables
      super (specification);
    if (startThread == null) return;
    AddTree (expr , specification, startThread, null,
             false, null, false);
  }


  protected
  JCheckBoxMenuItem AddCheckboxItem (JMenu menu, String text)
  {
    JCheckBoxMenuItem item = new JCheckBoxMenuItem (text);
    item.addItemListener (actionListener);
    menu.add (item);
    return item;
  }


  protected
  JMenuItem AddItem (JMenu menu, String text, int mnemon)
  {
    JMenuItem item = new JMenuItem (text);
    item.addActionListener (actionListener);
    // Passing -1 leaves the item without a mnemonic.
    if (mnemon != -1)
      item.setMnemonic (mnemon);
    menu.add (item);
    return item;
  }


  /**
   * Builds the tree, the menubar and the status bar of this frame and shows it.
   * Nodes which were expanded in the tree of <code>father</code> get expanded again.
   */
  public
  VarDumpFrame AddTree
       (StringTokenizer expr,
        String specification,
        ThreadReference thread,
        DumpNode father,
        boolean          showRepresentation,
        StackFrame frame,
        boolean listAllClasses)
    throws Exception
  {
    Container pane = getContentPane();

    ResetEditValue();

    if (specification.equals ("(All Classes)"))
      listAllClasses = true;

    CursorWait (true);

    setSize (sizeX, sizeY);
    setLocation (0, 300);

    // The frame is corrected before GetSourcePosition, so a null frame falls back to the thread's
    // top frame.
    frame = CorrectStackFrame (frame, thread);

    DumpBaseNode baseNode = new DumpBaseNode
                            (expr, (
                               "Dump of variable " + specification + " {"
                               + GetSourcePosition (frame) + "}"),
                             specification, thread, frame, this,
                             listAllClasses);
    if (showRepresentation)
      baseNode.representation = 1;
    else
      baseNode.representation = 0;
    setSize (sizeX, sizeY);
    UpdateHistory (baseNode);

    tree = new DumpTree (baseNode, this);
    baseNode.CreateTreeNodes();

    // Closing is handled by VarDumpListener, which also removes the frame from dfList.
    setDefaultCloseOperation (JFrame.DO_NOTHING_ON_CLOSE);

    setBackground (Color.lightGray);

    // Creates menues
    actionListener = new VarDumpActionListener (this);
    cListener      = new VarDumpComponentListener ();
    addComponentListener (cListener);
    setJMenuBar (CreateMenuBar());

    // This must run after CreateMenuBar, which creates typedNames.
    SetMenuChecks ();

    VarDumpEditKeyListener keyListener = new VarDumpEditKeyListener (this);

    check = new JCheckBox ("Frozen", false);
    check.addItemListener (actionListener);
    check.addKeyListener  (keyListener);

    statusPanel = new JPanel ();
    ((FlowLayout) statusPanel.getLayout()).setAlignment (FlowLayout.LEFT);
    statusPanel.add (check);
    statusPanel.add (new JPanel ());
    // The blank strings and the column count of 10 reserve width in the left-aligned FlowLayout
    // before any value is shown.
    staticField = new JLabel ("                                                 "
    , SwingConstants.LEFT);
    statusPanel.add (staticField);
    editField = new JTextField ("             ", 10);
    editField.setEditable (false);
    editField.addActionListener (new VarDumpEditListener (this));
    editField.addKeyListener    (keyListener);
    editField.addFocusListener  (new VarDumpEditFocusListener (this));
    statusPanel.add (editField);
    pane.add (statusPanel, BorderLayout.SOUTH);

    Dimension dim = getSize ();
    tree.setBounds (1, 1, dim.width - 1, dim.height - 1);

    setSize (sizeX, sizeY);

    // Expand the new tree as the old one was expanded.
    ExpandTreeNodes ((DumpNode) baseNode.getChildAt (0), father);

    tree.collapseRow (0);
    tree.expandRow (0);

    pane.add (new JScrollPane (tree,
                               JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                               JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
    addKeyListener (keyListener);

    setSize (sizeX, sizeY);

    addWindowListener (new VarDumpListener());

    setTitle("Variable Viewer (" + specification + ")");

    SetIcon ();

    setVisible (true);
    toFront();

    // dfList is created lazily, and the frame is listed only once it has been built and shown. The
    // indexOf check keeps a rebuilt frame from being listed twice.
    if (dfList == null)
      dfList = new Vector ();
    if (dfList.indexOf (this) == -1)
      dfList.addElement (this);

    CursorWait (false);

    return this;
  }


  // Uses the top frame of the thread if no frame is given.
  protected
  StackFrame CorrectStackFrame (StackFrame frame, ThreadReference thread)
  {
    try {
      // thread.frame(0) throws if the thread is not suspended, and a null thread throws too. The
      // exception is swallowed and null is returned. GetSourcePosition then yields "Unknown
      // stackframe".
      if (frame == null)  frame = thread.frame (0);
    } catch (Exception e) { }
    return frame;
  }


  protected
  void CreateHistoryMenu ()
  {
    // The menu is rebuilt from scratch on every history change, so the numbering always starts at
    // 1.
    if (historyMenu.getItemCount () != 0)
      historyMenu.removeAll (); // menu exists yet, empty it
    int lev = 1;
    for (Enumeration e = history.elements(); e.hasMoreElements();) {
      DumpBaseNode dnode = (DumpBaseNode) e.nextElement();
      // separate the last (current) entry
      if (! e.hasMoreElements())
        historyMenu.addSeparator ();
      String varname = dnode.name;
      if (varname == null || varname.equals (""))
        varname = dnode.specification;
      // Use signature if found
      if (dnode.fSignature != null && ! dnode.fSignature.equals (""))
        varname += " " + dnode.fSignature;
      // mnemonics '1', '2', ...
      AddItem (historyMenu,
               String.valueOf (lev) + " "
               + varname, KeyEvent.VK_0 + lev);
      lev++;
    }
  }


  protected
  JMenuBar CreateMenuBar ()
  {

    JMenuBar bar = new JMenuBar ();

    JMenu tools = new JMenu ("Tools");
    tools.setMnemonic ('T');

    AddItem (tools, "Duplicate Tool", KeyEvent.VK_D);
    AddItem (tools, "Close Tool",     KeyEvent.VK_C);
    tools.addSeparator ();
    AddItem (tools, "Threadsview",   KeyEvent.VK_T);
    tools.addSeparator ();
    AddItem (tools, "About SNiFF+ Jdb...", KeyEvent.VK_A);

    bar.add (tools);

    JMenu view  = new JMenu ("View");
    view   .setMnemonic ('V');

    AddItem (view, "Update",       KeyEvent.VK_U);
    typedNames = AddCheckboxItem (view, "Show typed names on/off");
    view.addSeparator ();
    AddItem (view, "Show class",       KeyEvent.VK_C);
    AddItem (view, "List all classes",  KeyEvent.VK_L);
    view.addSeparator ();
    AddItem (view, "Show source",      KeyEvent.VK_S);
    AddItem (view, "Dump content",     KeyEvent.VK_D);

    bar .add  (view);

    JMenu tree= new JMenu ("Tree");
    tree   .setMnemonic  ('r');

    AddItem (tree, "Expand one level", KeyEvent.VK_E);
    AddItem (tree, "Collapse all", KeyEvent.VK_C);

    bar .add  (tree);

    JMenu node= new JMenu ("Node");
    node   .setMnemonic  ('N');

    AddItem (node, "Edit", KeyEvent.VK_E);
    node.addSeparator ();
    AddItem (node, "Show father", KeyEvent.VK_S);
    node.addSeparator ();

    AddItem (node, "Expand", 120);
    AddItem (node, "Collapse", KeyEvent.VK_C);
    node.addSeparator ();

    // The indices must match the sizes tested in UpdateArrayMenuChecks.
    arraySizes[0] = AddCheckboxItem (node, "Array size 5");
    arraySizes[1] = AddCheckboxItem (node, "Array size 10");
    arraySizes[2] = AddCheckboxItem (node, "Array size 15");
    arraySizes[3] = AddCheckboxItem (node, "Array size 20");
    arraySizes[4] = AddCheckboxItem (node, "Array size 30");
    arraySizes[5] = AddCheckboxItem (node, "Array size 50");
    UpdateArrayMenuChecks ();

    bar .add  (node);
    CreateHistoryMenu ();
    historyMenu.setMnemonic ('H');
    bar.add (historyMenu);

    return bar;
  }

  protected
  void CursorWait (boolean set)
  {
    if (set)
      setCursor (new Cursor (Cursor.WAIT_CURSOR));
    else
      setCursor (Cursor.getDefaultCursor ());
  }


  /**
   * Expands the root row and the first child of the base node.
   */
  public
  void ExpandTop ()
  {
    if (tree == null || tree.baseNode == null) return;
    if (tree.isCollapsed (0)) {
      tree.expandRow (0);
    }
    // Now expand the top element
    Enumeration e = tree.baseNode.children ();
    while (e.hasMoreElements ()) {
      DumpNode node = (DumpNode) e.nextElement ();
      node.ExpandNode ();
      // Once the root row is expanded, row 1 is the first child of the base node.
      tree.expandRow (1);
      break; // only the first one
    }
  }


  /**
   * Walks the new and the old tree in parallel and expands the nodes of the
   * new tree which were expanded in the old one. Nodes whose description
   * changed remember their old node.
   * <BR>
   * autoExpand is switched off while expanding.
   */
  protected
  void ExpandTreeNodes (DumpNode rootNode, DumpNode father)
  {
    if (father == null) return;
    if (! father.specification.equals (rootNode.specification) ) {
      // different variable, nothing to take over
      father.RemoveOldNodes ();
      return;
    }
    // Expansion triggered from here must not auto-expand further nodes, so the flag is cleared
    // while the old tree's expansion state is copied.
    autoExpand = false;

    TreePath path = new TreePath (father.getPath ());
    if (father.hasChildren() && father.isExpanded && father.hasChildren ()) {
      Enumeration cfather =         father.children();
      tree.expandPath (new TreePath (rootNode.getPath ()));
      Enumeration croot = rootNode.children      ();

      // Children are paired by position, not by name. When the lists differ in length, the extra
      // children of the longer one are left alone.
      while (cfather.hasMoreElements() && croot.hasMoreElements()) {
        DumpNode newRoot  = (DumpNode) croot .nextElement ();
        DumpNode oldChild = (DumpNode) cfather.nextElement();
        ExpandTreeNodes (newRoot, oldChild);
      }
    }
    autoExpand = true;

    // A null description on the new node always counts as changed, so it gets the old node
    // attached.
    if (! (rootNode.description != null &&
           rootNode.description.equals (father.description))) {
      // content has changed
      rootNode.oldNode = father;
        rootNode.oldNodeUpdated = false;

      // refresh display
      rootNode.setUserObject (rootNode);
    }

    father.RemoveOldNodes ();
  }


  public
  void FocusToEditfield ()
  {
    editField.requestFocus ();
  }


  /**
   * Returns refFrame if it is listed and not frozen, else the first
   * listed frame which is not frozen, else null.
   */
  public static
  VarDumpFrame GetNextNotFrozen (VarDumpFrame refFrame)
  {
    if (dfList == null ) return null;

    // refFrame is only preferred while it is still listed. Closed frames are removed from dfList
    // by VarDumpListener.
    if (refFrame != null &&
    dfList.contains (refFrame) && ! refFrame.check.isSelected ())
      return refFrame;

    int i = 0;
    int len = dfList.size();
    for (i = 0; i < len; i++) {
      VarDumpFrame df = (VarDumpFrame) dfList.elementAt (i);
      if (! df.check.isSelected ()) break;
    }
    if (i < len)
      return (VarDumpFrame) dfList.elementAt (i);
    return null;
  }

  /**
   * @return method, file, line and PC of the frame, or "Unknown stackframe"
   */
  protected
  String GetSourcePosition (StackFrame stackFrame)
  {
    String result = null;
    try {
      Location l =
         stackFrame.location ();
      // This gives "method / File: name / Line: n / PC: n". If any part throws, for example
      // sourceName without debug information or a null frame, the whole text becomes "Unknown
      // stackframe".
      result =
      l.method () + " / File: " +
      l.sourceName () +
      " / Line: " + l.lineNumber() +
      " / PC: "   + l.codeIndex ();
    }catch (Exception exc) {
      result = "Unknown stackframe";
    }
    return result;
  }


  /**
   * Shows a variable, updating activeFrame (if useActiveFrame is set) or the
   * next frame which is not frozen; a new frame is created if there is none.
   * @param startFrame Stack frame for the source position
   * @param listAllClasses forced to true if specification is "(All Classes)"
   */
  public static
  VarDumpFrame New
  (String specification,
    DumpNode father,
   ThreadReference startThread,
   boolean showRepresentation, StackFrame startFrame, boolean listAllClasses,
   VarDumpFrame activeFrame,
   boolean useActiveFrame)
     throws Exception
  {
    VarDumpFrame vdframe = null;

    // With useActiveFrame set, activeFrame is reused even when its "Frozen" box is checked.
    if (useActiveFrame && activeFrame != null)
      vdframe = activeFrame;
    else
      vdframe = GetNextNotFrozen (activeFrame);

    if (vdframe != null) {
      // just update
      StringTokenizer expr =
      new StringTokenizer (specification, ".[", true);

            return vdframe.UpdateTree (expr, specification,
          startThread,
          father,
          showRepresentation,
          startFrame, listAllClasses);
    }

    // If no frame can be reused and father is null, the constructor returns an empty frame that is
    // not shown.
    return new VarDumpFrame
           (specification, father,
           startThread,
            showRepresentation, startFrame,
            listAllClasses);
  }


  /**
   * Like the method above, for an already tokenized expression.
   */
  public static
  VarDumpFrame New (StringTokenizer expr,
  String specification,
  ThreadReference
        startThread,
        StackFrame        startFrame,
        boolean showRepr,
          VarDumpFrame activeFrame,
          DumpNode father,
          boolean useActiveFrame)
     throws Exception
  {
    VarDumpFrame vdframe = null;

    if (useActiveFrame && activeFrame != null)
      vdframe = activeFrame;
    else
      vdframe = GetNextNotFrozen (activeFrame);

    if (vdframe != null) {
      // just update
      return vdframe.UpdateTree (expr, specification,
          startThread,
          father,
          showRepr,
          startFrame, false);
    }

    return new VarDumpFrame
           (expr, specification, startThread,
            startFrame, showRepr);
  }


  /**
   * Shows a variable in the next frame which is not frozen, or in a new frame.
   * The top of the tree gets expanded if expandTop is set.
   */
  public static
  VarDumpFrame New (
      StringTokenizer expr,
  String specification,
      ThreadReference startThread,
      boolean expandTop)
     throws Exception
  {
    VarDumpFrame vdframe = GetNextNotFrozen (null);
    VarDumpFrame dframe = null;
    if (vdframe == null) {
      dframe = new VarDumpFrame (expr, specification, startThread, expandTop);
    } else {
      dframe = vdframe.UpdateTree(expr,
        specification, startThread, null,
            false,
            null,
            false);
  }
    if (expandTop)
          dframe.ExpandTop ();
    return dframe;
  }


  /**
   * Clears and disables the edit field.
   */
  public
  void ResetEditValue ()
  {
        // The first AddTree calls this before the status bar exists, so it returns early there.
        if (editField == null || staticField == null) return;

    editField  .setEditable (false);
    editField  .setText ("");
    staticField.setText ("");
    editNode = null;
    // Focus is moved on so it does not stay in a field that is no longer editable.
    if (editField.hasFocus ())
      editField.transferFocus();
  }



  /**
   * Lets the selected node take its value for editing.
   * @return true if a selected node was editable
   */
  public
  boolean SetEditValue ()
  {
    TreePath path = tree.getSelectionPath();
    DumpNode selected =
      (path == null) ?       null :
      (DumpNode) path.getLastPathComponent();

    if (selected != null && selected.IsCellEditable ()) {
      selected.SetEditValue ();
      return true;
    }
    return false;
  }


  /**
   * Loads the icon from "Global.iconDir"; logs a message if not found.
   */
  protected
  void SetIcon()
  {
    Toolkit tk = getToolkit();
    String fname = Global.iconDir + "/VariableViewIcon.gif";
    Image icon = tk.getImage ( fname );
    if (icon == null)
      Utils.println ("Can't get icon for VariableView !");
    else
      this.setIconImage (icon);
  }


  /**
   * Sets the check of the typed names menu item
   */
  protected
  void SetMenuChecks ()
  {

    // Representation 0 means typed names are shown and the item is checked. Any other value
    // unchecks it.
    switch (tree.baseNode.representation) {
    case 0:
      if (! typedNames.getState ()  )
        typedNames.setState      (true);
      break;
    default:
      if (typedNames.getState ())
        typedNames.setState      (false);
    }
  }


  /**
   * Updates the array size checks of all frames.
   */
  public static
  void UpdateAllArrayMenuChecks ()
  {
    // This needs dfList to exist, which is only the case once a frame has been built through
    // AddTree.
    for (Enumeration e = dfList.elements();
         e.hasMoreElements(); ) {
      ((VarDumpFrame) e.nextElement()).UpdateArrayMenuChecks ();
    }
  }

  protected
  void UpdateArrayMenuChecks ()
  {
    // Exactly one item is checked when groupSizeDef is one of the listed sizes. Any other value
    // leaves all six unchecked.
    arraySizes[0].setState (DumpArrayNode.groupSizeDef == 5);
    arraySizes[1].setState (DumpArrayNode.groupSizeDef == 10);
    arraySizes[2].setState (DumpArrayNode.groupSizeDef == 15);
    arraySizes[3].setState (DumpArrayNode.groupSizeDef == 20);
    arraySizes[4].setState (DumpArrayNode.groupSizeDef == 30);
    arraySizes[5].setState (DumpArrayNode.groupSizeDef == 50);
  }


  protected
  void UpdateHistory (DumpBaseNode baseNode)
  {
    String selfSpec = baseNode.specification;
    // The history entry is stored as "(All Classes)" so that replaying it hits the specification
    // check in AddTree/UpdateTree, which turns listAllClasses on again.
    if (baseNode.listAllClasses)
      selfSpec = "(All Classes)";

    // A copy is stored because UpdateTree reuses and overwrites the live base node in place.
    // Storing baseNode itself would make every history entry show the latest variable. The copy's
    // empty name makes CreateHistoryMenu fall back to the specification.
    DumpBaseNode dumpExpr =
      new DumpBaseNode (baseNode.expr, "", selfSpec,
      baseNode.thread, baseNode.stackFrame, baseNode.frame,
      baseNode.listAllClasses);
    dumpExpr.representation = baseNode.representation;
    history.addElement (dumpExpr);

    // At most historyMaxLength entries are kept. The eleventh addition drops the oldest entry at
    // index 0.
    if (history.size() > historyMaxLength) // SHORTEN LIST IF NEC
      history.removeElementAt (0);

    // During the first AddTree, actionListener is still null, so the menu is not built here.
    // CreateMenuBar builds it later from the same history vector, so the first entry still
    // appears.
    if (historyMenu    == null ||
        actionListener == null)  return;

    CreateHistoryMenu ();
  }


  /**
   * Rebuilds the tree of this frame for a new expression or stack frame.
   * Nodes which were expanded in the tree of <code>father</code> get expanded again.
   */
  public
  VarDumpFrame UpdateTree
       (StringTokenizer expr,
        String specification,
        ThreadReference startThread,
        DumpNode father,
        boolean showRepr,
        StackFrame startFrame, boolean listAllClasses)
     throws Exception
  {
    ResetEditValue ();

    // compare with the first child of a base node
    if (father != null && father instanceof DumpBaseNode) {
      if (father.getChildCount () > 0) {
        father = (DumpNode) father.getChildAt (0);
      } else {
            father = null;
      }
    }

        if (specification.equals ("(All Classes)"))
          listAllClasses = true;

        CursorWait (true);

    startFrame = CorrectStackFrame (startFrame, startThread);

    // reuse the base node of the tree
    DumpBaseNode baseNode = tree.baseNode;
    baseNode.listAllClasses= listAllClasses;

    baseNode.expr          = expr;

    baseNode.name          =
      "Dump of variable " + specification + " {"
      + GetSourcePosition (startFrame) + "}";
      baseNode.listSpecPackages = false;
    baseNode.setUserObject (baseNode);
    baseNode.specification=
       specification;
    baseNode.thread        = startThread;
    baseNode.stackFrame    = startFrame;
    baseNode.frame         = this;

    // The root row is collapsed before the old children are removed and expanded again after
    // CreateTreeNodes.
    tree.collapseRow (0);
    baseNode.removeAllChildren(); // DELETE OLD TREE

    if (showRepr) {
       baseNode.representation = 1;
         } else {
            baseNode.representation = 0;
    }

    baseNode.CreateTreeNodes ();

    tree.expandRow (0);
    ExpandTreeNodes ((DumpNode) baseNode.getChildAt (0), father);

      toFront();

    SetIcon();

    SetMenuChecks();
    // Each update adds a history entry, including a re-display of the same variable.
    UpdateHistory (baseNode);

    setTitle("Variable Viewer (" + specification + ")");
        CursorWait (false);

    return this;
  }


} // class VarDumpFrame
