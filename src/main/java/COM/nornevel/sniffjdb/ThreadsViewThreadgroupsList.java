/*
 * Lists every thread group the debugger reports, one row per group with its name and description,
 * and allows several groups to be selected at once. Each refresh re-reads the groups, keeps the
 * selected row numbers and then has the threads list rebuild from the current selection.
 */
package COM.nornevel.sniffjdb;

import java.awt.Color;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import sun.tools.debug.RemoteThreadGroup;

class ThreadsViewThreadgroupsList extends JList 
{
  protected ThreadsView      tv;
  public RemoteThreadGroup[] groups;
  protected DefaultListModel model;
  boolean                    doUpdate;

  public ThreadsViewThreadgroupsList (ThreadsView tv) {
    super();
    setModel(          new DefaultListModel()                             );
    this.model =       (DefaultListModel) getModel();
    setSelectionModel( new DefaultListSelectionModel()                    );
    setCellRenderer(   new ThreadsViewCellRenderer()                      );
    this.tv            = tv;
    doUpdate           = true;
    // Filled before the listener is attached and the selection mode set; the first row is selected
    // afterwards.
    UpdateThreadgroups();
    getSelectionModel().addListSelectionListener( 
        new ThreadgroupsItemListener(this) 
    );
    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    setSelectedIndex(0);
  }
  public void UpdateThreadgroups() {
    // Row numbers are taken before the data is replaced and put back afterwards, so a changed
    // group order keeps the same rows, not the same groups.
    int []selectedIndices = getSelectedIndices();
    int   length          = 0;

    doUpdate = false;
    try {
      groups = Global.debugged.listThreadGroups(null);
    } catch (Exception e) {
      TVString []entries = new TVString[1];
      entries[0] = new TVString("Can't get threadgroups from debugger !", Color.red);
      setListData(entries);
      repaint(getVisibleRect());
      doUpdate = true;
      // The threads list is refreshed even on failure, and then reads whatever groups still holds.
      if (tv.tvThreads != null) {
        tv.tvThreads.UpdateThreads(this);
      }
      return;
    }
    TVString []entries = new TVString[groups.length];
    for (int i = 0 ; i < groups.length ; i++) {
      try {
        entries[i] = new TVString(groups[i].getName() + " " + groups[i].description());
      } catch (Exception e) {
        entries[i] = new TVString("Can't get name and/or description !", Color.red);
      }
    }
    setListData(entries);
    setSelectedIndices(selectedIndices);
    repaint(getVisibleRect());
    doUpdate = true;
    if (tv.tvThreads != null) {
      tv.tvThreads.UpdateThreads(this);
    }
  }
}
