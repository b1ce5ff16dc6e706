/*
 * Handles the menu actions and auto-update check items for one ThreadsView, matching each action
 * by its command string. A command acts either on the selected entries of the view's lists or on
 * the whole target VM, then refreshes the affected list. Refreshes cascade downward, and each list
 * is updated from the one above it: thread groups, then threads, then stack frames, then local
 * variables. Any exception from a command is caught and reported as that command failing.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.SwingUtilities;

class VwThreadActionListener implements ActionListener, ItemListener {

    ThreadsView tVw;

    public VwThreadActionListener(ThreadsView tv) {
	tVw = tv;
    }

    /**
     * Returns null when no row is selected, and the callers then do nothing.
     */
    protected ThreadReference GetThread() {
	int selected = tVw.tvThreads.getSelectedIndex();
	if (selected < 0) return null;
	return (ThreadReference)tVw.tvThreads.threadList.elementAt(selected);
    }

    public void actionPerformed(ActionEvent ae) {
        String arg = ae.getActionCommand();
	try {
	    if (arg.equals("Close Tool")) {
		// The view is disposed even if removing it from the list of open views fails; the disposal
		// is deferred to the event thread until after the current action has finished.
		if (!ThreadsView.tvList.removeElement(tVw))
		    Utils.println("Can't remove window from window-list");
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() { tVw.dispose(); }
		});
	    } else if (arg.equals("Duplicate Tool")) {
		tVw.check.setSelected(true);
		new ThreadsView();
	    } else if (arg.equals("Variableview")) {
		tVw.tvVariables.actionListener.actionPerformed();
	    } else if (arg.equals("About SNiFF+ Jdb...")) {
		new JdbAboutBox(tVw);
	    } else if (arg.equals("Update")) {
		tVw.tvThreadgroups.UpdateThreadgroups();
	    } else if (arg.equals("Threadgroups")) {
		tVw.tvThreadgroups.UpdateThreadgroups();
	    } else if (arg.equals("Threads")) {
		tVw.tvThreads.UpdateThreads(tVw.tvThreadgroups);
	    } else if (arg.equals("Stackframes")) {
		tVw.tvStack.UpdateStack(tVw.tvThreads);
	    } else if (arg.equals("Local variables")) {
		tVw.tvVariables.UpdateVariables(tVw.tvStack);
	    } else if (arg.equals("Suspend all")) {
		// With no VM loaded, the command returns silently without refreshing anything.
		if (Global.fgVm == null) return;
		Global.fgVm.suspend();
		tVw.tvThreadgroups.UpdateThreadgroups();
	    } else if (arg.equals("Resume all")) {
		if (Global.fgVm == null) return;
		Global.fgVm.resume();
		tVw.tvThreadgroups.UpdateThreadgroups();
	    } else if (arg.equals("Suspend threadgroup(s)")) {
		// The selected indices index fThreadGroups directly, so the list rows and that collection
		// must stay in the same order.
		int idxs[] = tVw.tvThreadgroups.getSelectedIndices();
		for (int i = 0; i < idxs.length; i++) {
		    ((ThreadGroupReference)
		     tVw.tvThreadgroups.fThreadGroups.get(idxs[i])).suspend();
		}
		tVw.tvThreadgroups.UpdateThreadgroups();
	    } else if (arg.equals("Resume threadgroup(s)")) {
		int idxs[] = tVw.tvThreadgroups.getSelectedIndices();
		for (int i = 0; i < idxs.length; i++) {
		    ((ThreadGroupReference)
		     tVw.tvThreadgroups.fThreadGroups.get(idxs[i])).resume();
		}
		tVw.tvThreadgroups.UpdateThreadgroups();
	    } else if (arg.equals("Suspend thread")) {
		// The thread commands refresh only the threads list, not the group list.
		ThreadReference tr = GetThread();
		if (tr != null) {
		    tr.suspend(); tVw.tvThreads.UpdateThreads(tVw.tvThreadgroups);
		}
	    } else if (arg.equals("Resume thread")) {
		ThreadReference tr = GetThread();
		if (tr != null) {
		    tr.resume(); tVw.tvThreads.UpdateThreads(tVw.tvThreadgroups);
		}
	    } else if (arg.equals("Set active thread")) {
		ThreadReference tr = GetThread();
		if (tr != null) {
		    // The new thread starts at its top frame, in its own group.
		    Global.actThread = tr;
		    Global.fgActThreadFrameIdx = 0;
		    Global.actThreadGroup = tr.threadGroup();
		}
	    } else if (arg.equals("Set active threadgroup")) {
		int idxs[] = tVw.tvThreadgroups.getSelectedIndices();
		if (idxs.length > 0) {
		    // When several groups are selected, only the first one becomes active.
		    Global.actThreadGroup =
			(ThreadGroupReference)tVw.tvThreadgroups.fThreadGroups.get(idxs[0]);
		}
	    } else if (arg.equals("Show variable")) {
		tVw.tvVariables.actionListener.actionPerformed();
	    } else if (arg.equals("Show source")) {
		tVw.tvVariables.ShowSource();
	    }
	} catch (Exception e) {
	    Utils.println("Command " + arg + " failed");
	}
    }

    /**
     * Item 0 only sets mode 0. Items 1 and 2 set their mode and start the view's update thread,
     * with tVw as its Runnable, but only if none exists, so switching between them never starts a
     * second thread. The check marks are reapplied after every handled event, and while
     * doAutoUpdateSetChecked is set, events are ignored entirely.
     */
    public void itemStateChanged(ItemEvent e) {
	JCheckBoxMenuItem jmi = (JCheckBoxMenuItem)e.getSource();
	if (tVw.doAutoUpdateSetChecked) return;
	if (jmi == tVw.autoUpdate[0]) tVw.autoUpdateSelected = 0;
	else if (jmi == tVw.autoUpdate[1] || jmi == tVw.autoUpdate[2]) {
	    if (jmi == tVw.autoUpdate[1]) tVw.autoUpdateSelected = 1;
	    else tVw.autoUpdateSelected = 2;
	    if (tVw.updateThread == null) {
		tVw.updateThread =
		    new Thread(tVw, "SniffJdb: Update threadview - thread");
		tVw.updateThread.start();
	    }
	}
	tVw.AutoUpdateSetChecked();
    }


}
