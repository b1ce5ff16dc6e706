package COM.nornevel.sniffjdijdb;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * ThreadsItemListener.
 *       Listener (ItemListener) for the ThreadsViewThreadsList in the threads window
 */

class ThreadsItemListener implements ListSelectionListener {

    // thread list from which this listener was created
    ThreadsViewThreadsList list;

    // constructor
    ThreadsItemListener(ThreadsViewThreadsList list) {
        this.list = list;
    }

    // selection listener
    public void valueChanged(ListSelectionEvent e) {
        // The stack list is refreshed only if it exists and list.doUpdate is set.
        if (list.tv.tvStack != null){
            if (list.doUpdate) {
               list.tv.tvStack.UpdateStack(list);
            }
        }
    }
}
