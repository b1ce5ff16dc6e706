/*
 * Shows the contents of a debugger variable as a tree in a Swing window, for a remote thread and
 * stack frame, with menus, a history of dumped expressions, a "Frozen" checkbox and a one-line
 * value editor. The static New methods call GetNextNotFrozen over the shared dfList of windows. If
 * that finds an unfrozen window, UpdateTree refills its existing tree; otherwise a constructor
 * builds a new window through AddTree. UpdateTree relies on the tree, menus and edit widgets that
 * AddTree created, so AddTree must have run on the window first. When a previous tree is passed
 * in, ExpandTreeNodes walks old and new trees together to restore expansion and to attach the old
 * node where a value's description changed.
 */
package COM.nornevel.sniffjdb;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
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
import javax.swing.tree.TreePath;

import sun.tools.debug.RemoteStackFrame;
import sun.tools.debug.RemoteThread;

public class VarDumpFrame extends JFrame {

  /**
   * Applied with setSize several times during AddTree, so the window ends up this size whatever
   * layout changes happen in between.
   */
  int sizeX = 700;
  int sizeY = 350;

  VarDumpActionListener actionListener;
  VarDumpComponentListener cListener;
  DumpTree tree;
  JCheckBox check;
  JTextField editField;
  JLabel staticField;
  DumpNode  editNode;

  /**
   * Shared by all windows; created by the first AddTree that completes and searched in insertion
   * order by GetNextNotFrozen and UpdateAllArrayMenuChecks.
   */
  static Vector dfList = null;

  JCheckBoxMenuItem typedNames;
  /**
   * Index i matches the group sizes 5, 10, 15, 20, 30 and 50 tested in UpdateArrayMenuChecks.
   */
  JCheckBoxMenuItem arraySizes[] = new JCheckBoxMenuItem[6];

  JMenu historyMenu = new JMenu("History");
  /**
   * Holds copies of base nodes, oldest at index 0, capped at historyMaxLength by UpdateHistory.
   */
  Vector history = new Vector();
  int historyMaxLength = 10;

  Container pane;
  JPanel statusPanel;

  /**
   * Cleared while ExpandTreeNodes replays the old tree's expansion and set back to true
   * afterwards.
   */
  boolean autoExpand = true;

protected void CursorWait(boolean state) {
  
  if (state)
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
  else
    setCursor(Cursor.getDefaultCursor());
}

/**
 * Every item reports to actionListener, so that listener must exist before menus are built; a
 * mnemonic of -1 means the item gets none.
 */
protected JMenuItem AddItem(JMenu menu,String name,int mnemonic) {

  JMenuItem item;

  item = new JMenuItem(name);
  item.addActionListener(actionListener);
  if (mnemonic != -1)
    item.setMnemonic(mnemonic);
  menu.add(item);
  return item;
}

protected JCheckBoxMenuItem AddCheckboxItem(JMenu menu,String name) {

  JCheckBoxMenuItem item;

  item = new JCheckBoxMenuItem(name);
  item.addItemListener(actionListener);
  menu.add(item);
  return item;
}

/**
 * Representation 0 (set when typed is false) checks typedNames and any other value unchecks it;
 * the state is only written when it differs.
 */
protected void SetMenuChecks() {

  switch(tree.baseNode.representation) {
    case 0:
      if (!typedNames.getState()) {
        typedNames.setState(true);
      }
      break;
    default:
      if (typedNames.getState()) {
        typedNames.setState(false);
      }
      break;
  }
}

/**
 * Rebuilds the menu from scratch, numbering entries from 1 so entries 1 to 9 get the digit keys as
 * mnemonics.
 */
protected void CreateHistoryMenu() {

DumpBaseNode o;
Enumeration e;
String str;
int no;

  if (historyMenu.getItemCount() != 0)
    historyMenu.removeAll();

  no = 1;
  e = history.elements();
  while(e.hasMoreElements()) {
    o = (DumpBaseNode)e.nextElement();
    // The separator goes before the last, newest entry, setting it apart from older ones; with a
    // single entry it comes first.
    if (!e.hasMoreElements())
      historyMenu.addSeparator();
    str = String.valueOf(no) + " " + o.specification;
    AddItem(historyMenu,str,KeyEvent.VK_0+no);
    no++;
  }
}

/**
 * Stores a new DumpBaseNode rather than the live one, so UpdateTree overwriting the live node's
 * fields later leaves the entry as it was. When all classes were listed, the label "(All Classes)"
 * is stored, which UpdateTree and AddTree recognise to set listAll again. Adding an eleventh entry
 * drops the oldest.
 */
protected void UpdateHistory(DumpBaseNode node) {

DumpBaseNode n;
String str;

  str = node.specification;
  if (node.listAllClasses)
    str = "(All Classes)";

  n = new DumpBaseNode(node.expr,"",str, node.thread,node.stackFrame, node.frame,node.listAllClasses);
  n.representation = node.representation;

  history.addElement(n);
  if (history.size() > historyMaxLength)
    history.removeElementAt(0);

  // AddTree calls this before actionListener exists, so the menu is not built then; CreateMenuBar
  // builds it later from the same history.
  if (historyMenu != null && actionListener != null)
    CreateHistoryMenu();
}

/**
 * At most one item ends up checked; a group size outside the six listed values leaves all
 * unchecked.
 */
protected void UpdateArrayMenuChecks() {

  arraySizes[0].setState(DumpArrayNode.groupSizeDef == 5);
  arraySizes[1].setState(DumpArrayNode.groupSizeDef == 10);
  arraySizes[2].setState(DumpArrayNode.groupSizeDef == 15);
  arraySizes[3].setState(DumpArrayNode.groupSizeDef == 20);
  arraySizes[4].setState(DumpArrayNode.groupSizeDef == 30);
  arraySizes[5].setState(DumpArrayNode.groupSizeDef == 50);
}

/**
 * DumpArrayNode.groupSizeDef is static, so after it changes, every registered window must refresh
 * its checks.
 */
public static void UpdateAllArrayMenuChecks() {

Enumeration e;
VarDumpFrame f;

  e = dfList.elements();
  while(e.hasMoreElements()) {
    f = (VarDumpFrame)e.nextElement();
    f.UpdateArrayMenuChecks();
  }
}

/**
 * Built after actionListener is created in AddTree, because AddItem and AddCheckboxItem register
 * it on each item.
 */
protected JMenuBar CreateMenuBar() {

JMenuBar menuBar;
JMenu menu;

  menuBar = new JMenuBar();

  /* T O O L S */

  menu = new JMenu("Tools");
  menu.setMnemonic('T');

  AddItem(menu,"Duplicate Tool",KeyEvent.VK_D);
  AddItem(menu,"Close Tool",KeyEvent.VK_C);
  menu.addSeparator();
  AddItem(menu,"Threadsview",KeyEvent.VK_T);
  menu.addSeparator();
  AddItem(menu,"About SNiFF+ Jdb...",KeyEvent.VK_A);

  menuBar.add(menu);

  /* V I E W */
  menu = new JMenu("View");
  menu.setMnemonic('V');
  AddItem(menu,"Update",KeyEvent.VK_U);
  typedNames = AddCheckboxItem(menu,"Show typed names on/off");
  menu.addSeparator();
  AddItem(menu,"Show class",KeyEvent.VK_C);
  AddItem(menu,"List all classes",KeyEvent.VK_L);
  menu.addSeparator();
  AddItem(menu,"Show source",KeyEvent.VK_S);
  AddItem(menu,"Dump content",KeyEvent.VK_D);
  menuBar.add(menu);

  /* T R E E */
  menu = new JMenu("Tree");
  menu.setMnemonic('r');
  AddItem(menu,"Expand one level",KeyEvent.VK_E);
  AddItem(menu,"Collapse all",KeyEvent.VK_C);
  menuBar.add(menu);

  /* N O D E */
  menu = new JMenu("Node");
  menu.setMnemonic('N');
  AddItem(menu,"Edit",KeyEvent.VK_E);
  menu.addSeparator();
  AddItem(menu,"Show father",KeyEvent.VK_S);
  menu.addSeparator();
  AddItem(menu,"Expand",KeyEvent.VK_X);
  AddItem(menu,"Collapse",KeyEvent.VK_C);
  menu.addSeparator();
  arraySizes[0] = AddCheckboxItem(menu,"Array size 5");
  arraySizes[1] = AddCheckboxItem(menu,"Array size 10");
  arraySizes[2] = AddCheckboxItem(menu,"Array size 15");
  arraySizes[3] = AddCheckboxItem(menu,"Array size 20");
  arraySizes[4] = AddCheckboxItem(menu,"Array size 30");
  arraySizes[5] = AddCheckboxItem(menu,"Array size 50");
  UpdateArrayMenuChecks();

  menuBar.add(menu);

  /* H I S T O R Y */
  CreateHistoryMenu();
  historyMenu.setMnemonic('H');
  menuBar.add(historyMenu);

  return menuBar;
}

/**
 * A null frame is replaced by the thread's current frame; if that lookup throws any Exception or
 * Error, the problem is printed and the frame passed in is returned unchanged.
 */
protected RemoteStackFrame CorrectStackFrame(RemoteStackFrame f,RemoteThread thread) {

  try {
    if (f == null)
      f = thread.getCurrentFrame();
  }
  catch (Exception thr) {
      Utils.println("Error: Can't get current Frame !");
  }
  catch (Error thr) {
      Utils.println("Error: Can't get current Frame !");
  }

  return f;
}

/**
 * Produces e.g. "Foo.bar / Line:12" from class name, method name and getPC; any exception,
 * including one from a null frame, yields "Unknown stackframe".
 */
protected String GetSourcePosition(RemoteStackFrame frame) {

String pos;

try {
  pos = frame.getRemoteClass().getName() + "." + frame.getMethodName() + " / Line:" + String.valueOf(frame.getPC());
}
catch (Exception e) {
  pos = "Unknown stackframe";
}

  return pos;  
}

protected void SetIcon() {
  
Image img;

  img = getToolkit().getImage(Global.iconDir + "/VariableViewIcon.gif");
  if (img == null) {
    Utils.println("Can't get icon for VariableView !");
    return;
  }
  setIconImage(img);
}

/**
 * Recursive. With no old node nothing happens; if the specification differs the old subtree is
 * discarded and the new one keeps its fresh layout. Otherwise, when the old node was expanded, the
 * new node is expanded and children are paired by position, stopping at the shorter list: old
 * children x, y, z against new x, y pair x and y and drop z.
 */
protected void ExpandTreeNodes(DumpNode node,DumpNode old) {

Enumeration newENum,oldENum;

  if (old == null)
    return;

  if (!old.specification.equals(node.specification)) {
    /* old tree not longer valid !!! */
    old.RemoveOldNodes();
    return;
  }

  // Cleared during expandPath so this programmatic expansion is distinguishable from a user's.
  autoExpand = false;
  TreePath oldPath = new TreePath(old.getPath());

  if (old.hasChildren() && old.isExpanded) {
    if (old.hasChildren()) {
      oldENum = old.children();
      tree.expandPath(new TreePath(node.getPath()));
      newENum = node.children();
      while(oldENum.hasMoreElements() && newENum.hasMoreElements())
        ExpandTreeNodes((DumpNode)newENum.nextElement(),(DumpNode)oldENum.nextElement());
    }
  }

  autoExpand = true;

  // A new node with a null or changed description keeps a link to its old node, and setUserObject
  // re-sets the node so the change takes effect.
  if (node.description == null || !node.description.equals(old.description)) {
    node.oldNode = old;
    node.oldNodeUpdated = false;
    node.setUserObject(node);
  }

  old.RemoveOldNodes();
}

public void FocusToEditfield() {
  editField.requestFocus();
}

/**
 * Returns true only when a node is selected and reports itself editable; the node does the edit
 * itself.
 */
public boolean SetEditValue() {

TreePath path;
DumpNode node;

  path = tree.getSelectionPath();
  if (path != null)
    node = (DumpNode)path.getLastPathComponent();
  else
    node = null;

  if (node != null && node.IsCellEditable()) {
    node.SetEditValue();
    return true;
  }
  return false;
}

/**
 * Returns early when called before AddTree has created the widgets, as happens at the start of
 * AddTree. Focus is handed on so the field does not keep keyboard input while read-only.
 */
public void ResetEditValue() {
    
  if (editField == null || staticField == null)
    return;

  editField.setEditable(false);
  editField.setText("No variable selected");
  staticField.setText("");
  editNode = null;
  if (editField.hasFocus())
    editField.transferFocus();
}

/**
 * Reuses this window's tree: the base node's fields are overwritten, its children rebuilt and old
 * expansion replayed. A DumpBaseNode passed as oldNode is replaced by its first child, because
 * ExpandTreeNodes compares against the new base node's first child.
 */
public VarDumpFrame UpdateTree(StringTokenizer st,String name,RemoteThread thread,DumpNode oldNode, boolean typed,RemoteStackFrame frame, boolean listAll) throws Exception {
    
  ResetEditValue();

  if (oldNode != null && oldNode instanceof DumpBaseNode) {
    if (oldNode.getChildCount() > 0)
      oldNode = (DumpNode)oldNode.getChildAt(0);
    else
      oldNode = null;
  }

  if (name.equals("(All Classes)"))
    listAll = true;

  CursorWait(true);
  frame = CorrectStackFrame(frame,thread);

  DumpBaseNode baseNode = tree.baseNode;
  baseNode.listAllClasses = listAll;
  baseNode.expr = st;
  baseNode.name = "Dump of variable "+ name+" {"+ GetSourcePosition(frame)+ "}";
  baseNode.listSpecPackages = false;
  baseNode.setUserObject(baseNode);
  baseNode.specification = name;
  baseNode.thread = thread;
  baseNode.stackFrame = frame;
  baseNode.frame = this;

  // Collapsed before the children are removed and expanded again after CreateTreeNodes, so the
  // tree shows the new root children.
  tree.collapseRow(0);
  baseNode.removeAllChildren();

  if (typed)
    baseNode.representation = 1;
  else
    baseNode.representation = 0;

  baseNode.CreateTreeNodes();
  tree.expandRow(0);
  ExpandTreeNodes((DumpNode)baseNode.getChildAt(0),oldNode);

  toFront();
  SetIcon();

  SetMenuChecks();
  UpdateHistory(baseNode);
  setTitle(name);
  CursorWait(false);
  return this;
}

/**
 * Builds the whole window once: base node, history entry, tree and nodes, then listeners and menus
 * (menus need actionListener), the status bar, the scroll pane, and finally registration in
 * dfList.
 */
public VarDumpFrame AddTree(StringTokenizer st,String name,RemoteThread thread,DumpNode oldNode, boolean typed,RemoteStackFrame frame, boolean listAll) throws Exception {
    
Container con;
DumpBaseNode baseNode;
Dimension s;
JScrollPane pane;

  con = getContentPane();

  ResetEditValue();

  if (name.equals("(All Classes)"))
    listAll = true;

  CursorWait(true);
  setSize(sizeX, sizeY);
  frame = CorrectStackFrame(frame,thread);
  baseNode = new DumpBaseNode(st,"Dump of variable "+ name+" {"+ GetSourcePosition(frame)+ "}",name,thread,frame,this,listAll);
  if (typed)
    baseNode.representation = 1;
  else
    baseNode.representation = 0;

  setSize(sizeX, sizeY);
  UpdateHistory(baseNode);
  tree = new DumpTree(baseNode,this);
  baseNode.CreateTreeNodes();

  setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
  setBackground(Color.lightGray);
  actionListener = new VarDumpActionListener(this);

  cListener = new VarDumpComponentListener();
  addComponentListener(cListener);

  setJMenuBar(CreateMenuBar());
  SetMenuChecks();

  VarDumpEditKeyListener eKeyListener = new VarDumpEditKeyListener(this);

  // When selected, GetNextNotFrozen skips this window, so New leaves its dump in place and uses or
  // opens another window.
  check = new JCheckBox("Frozen",false);
  check.addItemListener(actionListener);
  check.addKeyListener(eKeyListener);

  statusPanel = new JPanel();
  ((FlowLayout)statusPanel.getLayout()).setAlignment(FlowLayout.LEFT);

  statusPanel.add(check);
  statusPanel.add(new JPanel());

  staticField = new JLabel("                                                 ",JLabel.LEFT);
  statusPanel.add(staticField);
  editField = new JTextField("No variable selected",20);
  editField.setEditable(false);
  VarDumpEditListener eListener = new VarDumpEditListener(this);
  editField.addActionListener(eListener);
  editField.addKeyListener(eKeyListener);
  editField.addFocusListener(new VarDumpEditFocusListener(this));

  statusPanel.add(editField);
  con.add(statusPanel,BorderLayout.SOUTH);

  s = getSize();
  tree.setBounds(1, 1, s.width - 1, s.height - 1);

  setSize(sizeX, sizeY);

  // Old expansion is replayed before row 0 is collapsed and expanded again.
  ExpandTreeNodes((DumpNode)baseNode.getChildAt(0),oldNode);
  tree.collapseRow(0);

  tree.expandRow(0);

  pane = new JScrollPane(tree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

  con.add(pane);

  addKeyListener(eKeyListener);

  setSize(sizeX, sizeY);
  addWindowListener(new VarDumpListener());
  setTitle(name);
  SetIcon();
  setVisible(true);
  toFront();

  // Registering last means a window only becomes reusable by New after its widgets exist; indexOf
  // prevents duplicate entries.
  if (dfList == null)
    dfList = new Vector();
  if (dfList.indexOf(this) == -1)
    dfList.addElement(this);
  CursorWait(false);

  return this;
}

/**
 * Prefers last when it is still registered and unfrozen, otherwise the first unfrozen window in
 * list order. With [A frozen, B, C] and last C unfrozen, C is returned; with last null, B.
 */
public static VarDumpFrame GetNextNotFrozen(VarDumpFrame last) {

VarDumpFrame v;
int i,size;

  if (dfList == null)
    return null;

  if (last != null && dfList.contains(last) && last.check.isSelected() == false)
    return last;

  size = dfList.size();
  i = 0;
  while(i < size && ((VarDumpFrame)dfList.elementAt(i)).check.isSelected() == true)
    i++;

  if (i < size)
    v = (VarDumpFrame)dfList.elementAt(i);
  else
    v = null;

  return v;
}

/**
 * After the root is expanded, row 1 is the root's first child, which is expanded both in the model
 * and in the view.
 */
public void ExpandTop() {

Enumeration e;

  if (tree == null || tree.baseNode == null)
    return;

  if (tree.isCollapsed(0))
    tree.expandRow(0);

  e = tree.baseNode.children();
  if (e.hasMoreElements()) {
    ((DumpNode)e.nextElement()).ExpandNode();
    tree.expandRow(1);
  }
}

/**
 * Splits the name on '.' and '[' keeping the delimiters, so "a.b[2]" gives "a", ".", "b", "[",
 * "2]". A null oldNode leaves a titled window without a tree.
 */
protected VarDumpFrame(String name,DumpNode oldNode,RemoteThread thread,boolean typed,RemoteStackFrame frame, boolean listAll) throws Exception {

  super(name);

  if (oldNode == null)
    return;

  AddTree(new StringTokenizer(name,".[",true),name,thread,oldNode,typed, frame,listAll);
}

protected VarDumpFrame(StringTokenizer st,String name,RemoteThread thread,boolean typed) throws Exception {

  super(name);

  // A null thread leaves a titled window without a tree.
  if (thread == null)
    return;

  AddTree(st,name,thread,null,false, null,false);
}

protected VarDumpFrame(StringTokenizer st,String name,RemoteThread thread,RemoteStackFrame frame, boolean typed) throws Exception {

  super(name);

  if (thread == null)
    return;

  AddTree(st,name,thread,null,typed,frame,false);
}


/**
 * Refills an unfrozen window if one exists, otherwise constructs a new one.
 */
public static VarDumpFrame New(String name,DumpNode oldNode,RemoteThread thread,boolean typed,RemoteStackFrame frame, boolean listAll,VarDumpFrame last)throws Exception {

VarDumpFrame f;

  f = GetNextNotFrozen(last);
  if (f == null)
    f = new VarDumpFrame(name,oldNode,thread,typed,frame, listAll);
  else
    f = f.UpdateTree(new StringTokenizer(name,".[",true),name,thread,oldNode,typed, frame,listAll);

  return f;
}

public static VarDumpFrame New(StringTokenizer st,String name,RemoteThread thread,boolean typed) throws Exception {

VarDumpFrame f;

  f = GetNextNotFrozen(null);
  if (f == null)
    f = new VarDumpFrame(st,name,thread,typed);
  else {
    f = f.UpdateTree(st,name,thread,null,false,null,false);
  }
  // With typed set, the root's first child is also expanded, whichever branch produced the window.
  if (typed)
    f.ExpandTop();

  return f;
}

/**
 * Only the UpdateTree branch receives oldNode; a newly constructed window gets no old tree to
 * compare.
 */
public static VarDumpFrame New(StringTokenizer st,String name,RemoteThread thread,RemoteStackFrame frame, boolean typed,VarDumpFrame last,DumpNode oldNode) throws Exception {

VarDumpFrame f;

  f = GetNextNotFrozen(last);
  if (f == null)
    f = new VarDumpFrame(st,name,thread,frame,typed);
  else
    f = f.UpdateTree(st,name,thread,oldNode,typed,frame,false);

  return f;
}

}
