/*
 * Shows the call stack of the thread selected in the threads list, one row per frame, and keeps
 * the frames in stackList in the same order so a selected row maps back to its frame. UpdateStack
 * rebuilds the rows, puts back the old selected row and then has the variables list refresh from
 * this list, so a change flows from threads to stack to variables. When no frame is selected, Show
 * source falls back to the threads list.
 */
package COM.nornevel.sniffjdb;

import java.awt.Color;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;

import sun.tools.debug.RemoteStackFrame;
import sun.tools.debug.RemoteThread;

class ThreadsViewStackList extends JList
{
  protected ThreadsView        tv;
  protected Vector             stackList;
  protected DefaultListModel   model;
  /**
   * Cleared while UpdateStack rebuilds the rows and set again once the old selection has been
   * restored.
   */
  boolean                      doUpdate;

  public ThreadsViewStackList (ThreadsView tv, ThreadsViewThreadsList threadsList) {
    super();
    setModel(          new DefaultListModel()                             );
    this.model =     (DefaultListModel) getModel();
    setSelectionModel( new DefaultListSelectionModel()                    );
    setCellRenderer(   new ThreadsViewCellRenderer()                      );
    this.tv          = tv;
    doUpdate         = true;
    getSelectionModel().addListSelectionListener( 
        new StackItemListener( this ) 
    );
    addMouseListener(
      new StackActionListener( this )
    );
    stackList        = new Vector();
    UpdateStack    (threadsList);
  }

  public void ShowSource() {
    int      selectedIndex = getSelectedIndex();

    // No frame selected: show the position of the selected thread instead.
    if (selectedIndex == -1) {
      tv.tvThreads.ShowSource();
      return;
    }
    try {
      Utils.printPosition((RemoteStackFrame)stackList.elementAt(selectedIndex), 
                           null, true);
    } catch (Exception e) {
      tv.tvThreads.ShowSource();
      return;
    }
  }

  /**
   * update stack
   */ 
  public void UpdateStack(ThreadsViewThreadsList threadsList) {
    int          selectedIndex = -1;
    int          threadIndex;
    RemoteThread t;

    doUpdate = false;
    selectedIndex = getSelectedIndex();
    // Emptied before rebuilding so its indices match the new rows; on the message paths it stays
    // empty.
    stackList.removeAllElements();
    try {
      if (!threadsList.isSelectionEmpty()) {
        threadIndex   = threadsList.getSelectedIndex();
        t             = (RemoteThread)threadsList.threadList.elementAt(threadIndex);
        printStack(t);
      } else {
        TVString []entries = new TVString[1];
        entries[0] = new TVString("No thread selected.", Color.red);
        setListData(entries);
        repaint(getVisibleRect());
      }
    } catch (Exception e) {
      TVString []entries = new TVString[1];
      entries[0] = new TVString("Error printing stack !", Color.red);
      setListData(entries);
      repaint(getVisibleRect());
    }
    // Restores the old row number, not the old frame; -1 clears the selection.
    setSelectedIndex(selectedIndex);
    doUpdate = true;
    // Skipped while tvVariables is still null.
    if (tv.tvVariables != null) {
      tv.tvVariables.UpdateVariables(this);
    }
  }

  /**
   * print stack
   */
  int printStack(RemoteThread t) throws Exception {
    RemoteStackFrame     [] stack   = t.dumpStack();
    TVString             [] entries = 
                                new TVString[stack.length];
    for (int i = 0 ; i < stack.length ; i++) {
      stackList.addElement(stack[i]);
      entries[i] = new TVString(  stack[i].getMethodName() + "(" +
                                  stack[i].getRemoteClass()    + ")"   + 
                                  " (PC: "             + Integer.toString(stack[i].getPC()) + 
                                  " / Line: "          + Integer.toString(stack[i].getLineNumber()) + 
                                  ")"                                                         );
    }
    setListData(entries);
    repaint(getVisibleRect());
    return (stack.length);
  }
}
