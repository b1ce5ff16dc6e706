/*
 * Refreshes a ThreadsView's stack-frame list whenever the selection in its thread list changes,
 * handing the thread list to the update.
 */
package COM.nornevel.sniffjdb;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

///
/// Listens for any value change of thread
/// list of ThreadsView.
///
class ThreadsItemListener implements ListSelectionListener
	{
	ThreadsViewThreadsList list;
	
    ThreadsItemListener (ThreadsViewThreadsList itemList)
	    {
	    list = itemList;
	    }
	    
    public void valueChanged (ListSelectionEvent e)
	    {
        // Nothing is refreshed while the view's stack list is not built yet or the thread list has
        // doUpdate off.
        if ((list.tv.tvStack != null) && list.doUpdate)
	        list.tv.tvStack.UpdateStack (list);
	    }
	}
