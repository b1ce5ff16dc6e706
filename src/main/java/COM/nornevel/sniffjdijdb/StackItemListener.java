package COM.nornevel.sniffjdijdb;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * StackItemListener.
 *       Listener (ItemListener) for the ThreadsViewStackList in the threads window
 */
class StackItemListener implements ListSelectionListener {

    // stack list from which this listener was created
    ThreadsViewStackList list;

    // constructor
    StackItemListener(ThreadsViewStackList list) {
        this.list = list;
    }

    // selection listener
    public void valueChanged(ListSelectionEvent e) {
        // The variable list is refreshed only if it exists. Clearing list.doUpdate suppresses the
        // refresh.
        if (list.tv.tvVariables != null) {
            if (list.doUpdate) {
                list.tv.tvVariables.UpdateVariables(list);
            }
        }
    }
}
