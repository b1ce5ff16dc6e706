/*
 * Lists the threads of every thread group selected in the group list, styled by status, and keeps
 * the RemoteThread objects in threadList in the same order as the rows. UpdateThreads walks the
 * groups in row order and appends each selected group's threads through printThreads. It then
 * restores the old selected row if it still fits and has the stack list rebuild, which in turn
 * refreshes the variables list.
 */
package COM.nornevel.sniffjdb;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;

import sun.tools.debug.RemoteThread;
import sun.tools.debug.RemoteThreadGroup;

class ThreadsViewThreadsList extends JList 
{
  protected ThreadsView      tv;
  // ThreadList is a vector of RemoteThread Objects.  We need this
  // Vector to map the selected line of the list to the threads.
  Vector                     threadList;
  protected DefaultListModel model;
  /**
   * Grows as each selected group is appended; reset to an empty array at the start of each update.
   */
  protected TVString[]       entries;
  boolean                    doUpdate; 
  
  public ThreadsViewThreadsList (ThreadsView tv, ThreadsViewThreadgroupsList threadgroupsList) {
    super();
    setModel(          new DefaultListModel()                             );
    this.model       = (DefaultListModel)getModel();
    setSelectionModel( new DefaultListSelectionModel()                    );
    setCellRenderer(   new ThreadsViewCellRenderer()                      );
    this.tv            = tv;
    doUpdate           = true;
    getSelectionModel().addListSelectionListener( 
        new ThreadsItemListener(this) 
    );
    addMouseListener(
      new ThreadsActionListener(this)
    );
    threadList = new Vector();
    UpdateThreads( threadgroupsList );
  }

  public void ShowSource() {
    int          selectedIndex = getSelectedIndex();
    RemoteThread t;

    // Only a suspended thread has its current frame printed; a running thread, or any exception or
    // error, prints nothing.
    if (selectedIndex != -1) {
      try {
        t = (RemoteThread)threadList.elementAt(selectedIndex);
        if (! t.isSuspended() ) {
          return;
        }
        Utils.printPosition(t.getCurrentFrame(), null, true);
      } catch (Exception e) {
        return;
      } catch (Error e) {
        return;
      }
    } else {
      System.out.println("No thread or stackframe selected !");
    }
  }

  public void UpdateThreads(ThreadsViewThreadgroupsList threadgroupsList) {
    boolean noGroupSelected = true;
    int          selectedIndex;

    doUpdate = false;
    selectedIndex = getSelectedIndex();
    // Cleared here and refilled by printThreads, so its indices match the rows on the success
    // path.
    threadList.removeAllElements();
    try {
      int length = threadgroupsList.groups.length;

      entries = new TVString[0];
      for (int i = 0 ; i < length ; i++) {

        if (threadgroupsList.isSelectedIndex(i))
        {
          printThreads(threadgroupsList.groups[i]);
          noGroupSelected = false;
        }
      }
      if (noGroupSelected) {
        // This local array shadows the field, so the field stays the empty array set above.
        TVString []entries = new TVString[1];
        entries[0] = new TVString("No threadgroup selected.", Color.red);
        setListData(entries);
        repaint(getVisibleRect());
      } else {
        setListData(entries);
        repaint(getVisibleRect());
        // An index beyond the new rows is dropped; -1 still passes and clears the selection.
        if (selectedIndex < entries.length) {
          setSelectedIndex(selectedIndex);
        }
      }
    } catch (Exception e) {
      TVString []entries = new TVString[1];
      entries[0] = new TVString("Error printing thread !", Color.red);
      setListData(entries);
      repaint(getVisibleRect());
      doUpdate = true;
    }
    doUpdate = true;
    // The stack list is rebuilt after every update, including after an error or with no group
    // selected.
    if (tv.tvStack != null) {
      tv.tvStack.UpdateStack(this);
    }
  }

  /**
   * print threads
   */
  int printThreads(RemoteThreadGroup g) throws Exception {

    Color      c;
    RemoteThread[] threads  = g.listThreads(false);
    TVString[] localEntries = entries;
    int        i;
    int        j;

    // Copies the rows so far and appends this group's threads: 3 earlier rows plus 2 threads make
    // a 5-row array with the new ones at 3 and 4.
    entries = new TVString[localEntries.length + threads.length];
    for (i=0; i<localEntries.length; i++) {
      entries[i] = localEntries[i];
    }
    for (j = 0; j < threads.length ; j++) {
      String status = threads[j].getStatus();
      int    style  = Font.PLAIN;
      c             = Color.black;
      // Status picks the look: suspended is bold, running italic, both waiting states bold italic,
      // at breakpoint bold italic in dark cyan, and any other status plain magenta.
      if (status.equals("suspended")) {
        style       = Font.BOLD;
      } else if (status.equals("running")) {
        style       = Font.ITALIC;
      } else if (status.equals("cond. waiting")) {
        style       = Font.BOLD | Font.ITALIC;
      } else if (status.equals("waiting in a monitor")) {
        style       = Font.BOLD | Font.ITALIC;
      } else if (status.equals("at breakpoint")) {
        style       = Font.BOLD | Font.ITALIC;
        c           = new Color(0.0f,0.5f,0.5f);
      } else {
        c           = Color.magenta;
      }
      entries[j+localEntries.length] = new TVString(
                    (threads[j].getName() + " " + status), c, style);
      threadList.addElement(threads[j]);
    }
    return (threads.length);
  }
}
