/*
 * Lists every thread group of the target VM in Global.fgVm: first the top-level groups, then all
 * their descendants, found breadth-first. fThreadGroups is kept in the same order as the rows, and
 * the threads list reads it together with this list's selection. Several rows can be selected at
 * once. After a rebuild the selection is restored and the update is passed on to the threads list.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.VirtualMachine;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

class ThreadsViewThreadgroupsList extends JList
{
    protected ThreadsView tv;
    /**
     * Parallel to the rows: row i shows the group at index i. The threads list reads this vector
     * directly.
     */
    public  List fThreadGroups;
    protected DefaultListModel model;
    boolean doUpdate;

    public ThreadsViewThreadgroupsList(ThreadsView tv)
    {
        setModel(new DefaultListModel());
        model = (DefaultListModel) getModel();
        setSelectionModel(new DefaultListSelectionModel());
        setCellRenderer(new ThreadsViewCellRenderer());
        this.tv = tv;
        doUpdate = true;
        // The first fill runs before the selection listener is added; the first row is then
        // selected once the listener is in place.
        UpdateThreadgroups();
        getSelectionModel().addListSelectionListener(new ThreadgroupsItemListener(this));
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setSelectedIndex(0);
    }

    public void UpdateThreadgroups()
    {
        doUpdate=false;
        // All selected rows are remembered and reselected after the list is rebuilt.
        int[] curIdx = getSelectedIndices();
        TVString[] entries;
        VirtualMachine vm = Global.fgVm;
        if (vm==null)
            return;

        // The copy into a Vector allows descendant groups to be appended to it.
        fThreadGroups = new Vector(vm.topLevelThreadGroups());

        //recursively add any threadgroups subgroups for any top-level threadgroups.
        //Use a linked list as a fifo
        LinkedList threadgroupsToQuery = new LinkedList(fThreadGroups);
        // The walk is breadth-first: each dequeued group's children are added to both the result
        // and the queue. Top level [system], whose child is [main], whose child is [g1], gives
        // [system, main, g1].
        while (threadgroupsToQuery.size() > 0) {
            ThreadGroupReference parentGroup = (ThreadGroupReference)threadgroupsToQuery.removeFirst();
            try {
                //Some or all of the threadgroups might have been garbage-collected
                List subGroups = parentGroup.threadGroups();
                // A group that has been collected stays listed; only its subgroups are skipped.
                fThreadGroups.addAll(subGroups);
                threadgroupsToQuery.addAll(subGroups);
            } catch (ObjectCollectedException e) {
            }
        }

        int i=0,siz=fThreadGroups.size();
	String name;
	String tDesc;
        entries = new TVString[siz];
        for(i=0;i<siz;i++)
        {
            ThreadGroupReference tgr=(ThreadGroupReference) fThreadGroups.get(i);
            try{
            	name=tgr.name();
            	tDesc=tgr.toString();
                entries[i] = new TVString(name+" "+tDesc);
            }
            catch (Exception e)
            {
                // A failing row still takes its slot, so rows stay aligned with fThreadGroups.
                entries[i] = new TVString("Can't get name and/or description !",Color.red);
            }
        }
        setListData(entries);
        setSelectedIndices(curIdx);
        repaint(getVisibleRect());
        doUpdate = true;
        // Passes the new group selection on to the threads list, if that list exists yet.
        if (tv.tvThreads != null)
            tv.tvThreads.UpdateThreads(this);
    }
}
