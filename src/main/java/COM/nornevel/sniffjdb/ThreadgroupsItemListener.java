/*
 * Refreshes a ThreadsView's thread list whenever the selection in its thread-group list changes,
 * handing the group list to the update.
 */
package COM.nornevel.sniffjdb;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

///
/// Listens for any value change of threadgroup
/// list of ThreadsView.
///
class ThreadgroupsItemListener implements ListSelectionListener
	{
	ThreadsViewThreadgroupsList list;
	
    ThreadgroupsItemListener (ThreadsViewThreadgroupsList itemList)
	    {
	    list = itemList;
	    }
	    
    public void valueChanged (ListSelectionEvent e)
	    {
        // Nothing is refreshed while the view's thread list is not built yet or the group list has
        // doUpdate off.
        if ((list.tv.tvThreads != null) && list.doUpdate)
	        list.tv.tvThreads.UpdateThreads (list);
	    }
	}
