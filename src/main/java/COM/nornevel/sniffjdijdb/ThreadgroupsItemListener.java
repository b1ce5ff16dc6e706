package COM.nornevel.sniffjdijdb;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * ThreadgroupsItemListener.
 *       Listener (ItemListener) for the ThreadsViewThreadgroupsList in the threads window
 */
class ThreadgroupsItemListener implements ListSelectionListener {

    // threadgroup list from which this listener was created
    ThreadsViewThreadgroupsList list;

    // constructor
    ThreadgroupsItemListener(ThreadsViewThreadgroupsList list) {
        this.list = list;
    }

    // selection listener
    public void valueChanged(ListSelectionEvent e) {
        // The thread list is refreshed only if it exists and list.doUpdate is set.
        if (list.tv.tvThreads != null) {
            // update thread list
            if (list.doUpdate)
                list.tv.tvThreads.UpdateThreads(list);
        }
    }
}
