/*
 * Passes selection changes in a ThreadsView stack-frame list on to that view's variable list,
 * which reloads its variables from the stack list.
 */
package COM.nornevel.sniffjdb;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

///
/// Listens for any value change of stackframe
/// list of ThreadsView.
///
class StackItemListener implements ListSelectionListener
	{
	ThreadsViewStackList list;
	
    StackItemListener (ThreadsViewStackList itemList)
	    {
	    list = itemList;
	    }
	    
    public void valueChanged (ListSelectionEvent e)
	    {
        // Nothing is refreshed while the view has no variable list yet or the stack list's
        // doUpdate flag is off.
        if ((list.tv.tvVariables != null) && list.doUpdate)
            list.tv.tvVariables.UpdateVariables (list);
	    }
	}
