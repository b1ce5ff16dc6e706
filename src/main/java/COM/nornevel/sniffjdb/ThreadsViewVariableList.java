/*
 * Lists the variables of the selected stack frame, or of the selected thread when no frame is
 * selected, showing type, name and a marker for method arguments. The stack list drives it by
 * calling UpdateVariables after each of its own rebuilds, and a failure shows a single red message
 * row instead. Show source jumps to the class of the selected variable's value, and otherwise
 * falls back to the stack list.
 */
package COM.nornevel.sniffjdb;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;

import sun.tools.debug.RemoteClass;
import sun.tools.debug.RemoteObject;
import sun.tools.debug.RemoteStackFrame;
import sun.tools.debug.RemoteStackVariable;
import sun.tools.debug.RemoteThread;

class ThreadsViewVariableList extends JList
{
  protected ThreadsView          tv;
  /**
   * Parallel to the rows; replaced by an empty array when reading fails, but left as it was on the
   * no-selection path.
   */
  protected RemoteStackVariable []variables;
  protected Vector               variableList;
  VariablesActionListener        actionListener;
  protected DefaultListModel     model;

  public ThreadsViewVariableList (ThreadsView tv, ThreadsViewStackList stackList) {
    super();
    setModel(          new DefaultListModel()                             );
    this.model =       (DefaultListModel) getModel();
    setSelectionModel( new DefaultListSelectionModel()                    );
    setCellRenderer(   new ThreadsViewCellRenderer()                      );
    this.tv            = tv;
    // tv.tvStack and tv.tvThreads are read here, so they should already be set when this list is
    // built.
    actionListener = new VariablesActionListener(this, tv.tvStack, tv.tvThreads);
    addMouseListener(
      actionListener
    );
    variableList = new Vector();
    UpdateVariables(stackList);
  }

  public void ShowSource() {
    int   selectedIndex = getSelectedIndex();

    if (selectedIndex == -1) {
      tv.tvStack.ShowSource();
      return;
    }
    try {
      // A value that is not a RemoteObject fails the cast and lands in the catch below.
      RemoteClass rc   = ((RemoteObject)variables[selectedIndex].getValue()).
                          getClazz();
      String      src  = rc.getSourceFileName();
      int         line;
      try {
        line       = rc.getMethodLineNumber(0);
      } catch (IndexOutOfBoundsException e) {
        line       = 0;
      }
      Utils.printPosition(src, line);
    } catch (Exception e) {
      tv.tvStack.ShowSource();
      return;
    }
    return;
  }

  public void UpdateVariables(ThreadsViewStackList stackList) {

    RemoteThread t;
    // Read before the rows change and put back only when printing succeeds.
    int          selectedIndex = getSelectedIndex();

    variableList.removeAllElements();
    int stackIndex = stackList.getSelectedIndex();
    if (stackIndex >= 0) {
      try {
        RemoteStackFrame stackFrame = 
                (RemoteStackFrame)
                    stackList.stackList.elementAt(stackIndex);
        variables = stackFrame.getLocalVariables();
      } catch (Exception e) {
        variables = new RemoteStackVariable[0];
        TVString []entries = new TVString[1];
        entries[0] = new TVString("Can't get variables from selected stackframe !", Color.red);
        setListData(entries);
        repaint(getVisibleRect());
        // An early return leaves no variables, so Show source falls back to the stack list; the
        // old selection stays unrestored.
        return;
      }
    } else {
      // With no frame selected, the threads list's selection picks whose stack variables to show.
      stackIndex = tv.tvThreads.getSelectedIndex();
      if (stackIndex < 0) {
        TVString []entries = new TVString[1];
        entries[0] = new TVString("No stack or thread selected.", Color.red);
        setListData(entries);
        repaint(getVisibleRect());
        return;
      }
      try {
        t = (RemoteThread)
                tv.tvThreads.threadList.elementAt(stackIndex);
        variables = t.getStackVariables();
      } catch (Throwable e) {
        variables = new RemoteStackVariable[0];
        TVString []entries = new TVString[1];
        entries[0] = new TVString("Can't get variables from selected thread !", Color.red);
        setListData(entries);
        repaint(getVisibleRect());
        return;
      }
    }
    printVariables();
    setSelectedIndex(selectedIndex);
  }

  /**
   * print variables
   */
  int printVariables() {
    TVString         [] entries = new TVString[variables.length];
    int                 style     = Font.PLAIN;
    String              kindOfVariable;

    for (int i = 0 ; i < variables.length ; i++) {
      // Out-of-scope variables are shown bold, in-scope ones plain.
      if (variables[i].inScope()) {
        style = Font.PLAIN;
      } else {
        style = Font.BOLD;
      }
      if (variables[i].methodArgument()) {
        kindOfVariable = " [Method argument]";
      } else {
        kindOfVariable = "";
      }
      try {
        // Example: type T and name n of a method argument give "T n [Method argument]".
        entries[i] = new TVString(
                variables[i].getType()         + " " +
                variables[i].getName()         +
                kindOfVariable,
                Color.black,
                style                                   );
      } catch (Exception e) {
        entries[i] = new TVString("Can't get name and/or description !", Color.red);
      }
      // Added even when the label failed, keeping rows and variableList aligned.
      variableList.addElement(variables[i]);
    }
    setListData(entries);
    repaint(getVisibleRect());
    return (variables.length);
  }
}
