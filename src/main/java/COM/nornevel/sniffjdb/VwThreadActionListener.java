/*
 * Handles the menu commands and auto-update check boxes of one ThreadsView window.
 * itemStateChanged records which of the three auto-update entries was chosen. On the first choice
 * of entry 1 or 2 it starts the window's update thread, then asks the view to resync its check
 * marks. actionPerformed dispatches on the action command string to refresh, stop, suspend or
 * resume through the view's lists. Any exception prints a failure message naming the command.
 */
package COM.nornevel.sniffjdb;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.SwingUtilities;

import sun.tools.debug.RemoteThread;

class VwThreadActionListener implements ActionListener, ItemListener
{
	ThreadsView tVw;

	public VwThreadActionListener( ThreadsView tVw)
	{
		this.tVw = tVw;
	}

	// ################################################################
	// Implement ItemListener

	public void itemStateChanged( ItemEvent event)
	{
		JCheckBoxMenuItem checkedItem = 
			(JCheckBoxMenuItem) event.getSource();
		// Events arriving while doAutoUpdateSetChecked is true are ignored, so check changes made
		// under that flag are not taken as user choices.
		if( tVw.doAutoUpdateSetChecked)
			return;
		if( checkedItem == tVw.autoUpdate[0])
			tVw.autoUpdateSelected = 0;
		else
		if( checkedItem == tVw.autoUpdate[1] || 
			checkedItem == tVw.autoUpdate[2])
		{
			if( checkedItem == tVw.autoUpdate[1])
			{
				tVw.autoUpdateSelected = 1;
			}
			else
			{
				tVw.autoUpdateSelected = 2;
			}
			// The view itself runs as the update thread; it is created once, and later choices of
			// 1 or 2 reuse it, while choosing 0 does not stop it here.
			if( tVw.updateThread == null)
			{ 
				tVw.updateThread =
					new Thread( tVw,
						"SniffJdb: Update threadview - thread");
				tVw.updateThread.start();
			}
		}	
		tVw.AutoUpdateSetChecked();
	}


	// ################################################################
	// Implement ActionListener

	protected RemoteThread GetRemoteThread()
	{
		// Returns the thread at the selected row of the threads list, or null when no row is
		// selected.
		int thIndex = tVw.tvThreads.getSelectedIndex();
		if( thIndex >= 0)
		{ 
			return (RemoteThread) tVw.tvThreads.
				threadList.elementAt( thIndex);
		}
		return null;
	}


	public void actionPerformed( ActionEvent event)
	{
		String comString = event.getActionCommand();
		try
		{ 
			if( comString.equals( "Close Tool")) 
			{
				// The window leaves the shared window list first, and dispose is queued to run on
				// the Swing event thread.
				if( ! ThreadsView.tvList.removeElement( tVw))
					Utils.println("Can't remove window from window-list");
	
				SwingUtilities.invokeLater( 
					new Runnable()
					{
						public void run()
						{
							tVw.dispose();
						}
					});
			}	
			else
			if( comString.equals( "Duplicate Tool")) 
			{
				tVw.check.setSelected( true);
				new ThreadsView();
			}
			else
			if( comString.equals( "Variableview"))
				tVw.tvVariables.actionListener.actionPerformed();
			else
			if( comString.equals( "About SNiFF+ Jdb..."))
				new JdbAboutBox( tVw);
			else
			if( comString.equals( "Update"))
				tVw.tvThreadgroups.UpdateThreadgroups();
			else
			if( comString.equals( "Threadgroups"))
				tVw.tvThreadgroups.UpdateThreadgroups();
			else
			if( comString.equals( "Threads"))
				tVw.tvThreads.UpdateThreads( tVw.tvThreadgroups);
			else
			if( comString.equals( "Stackframes"))
				tVw.tvStack.UpdateStack(tVw.tvThreads);
			else
			if( comString.equals( "Local/Method-variables"))
				tVw.tvVariables.UpdateVariables( tVw.tvStack);
			else
			if( comString.equals( "Stop threadgroup(s)"))
			{
				// Indices are read once before the loop, and the group list is refreshed after
				// each stop rather than once at the end.
				int[] tgSelectedIndex = 
					tVw.tvThreadgroups.getSelectedIndices();
				for( int i=0; i<tgSelectedIndex.length; i++)
				{
					tVw.tvThreadgroups.groups[
						tgSelectedIndex[i]].stop();
					tVw.tvThreadgroups.UpdateThreadgroups();
				}
			}
			else
			if( comString.equals( "Suspend thread"))
			{
				// Suspend, resume and stop act only when a thread row is selected, then refresh
				// the thread list from the thread groups.
				RemoteThread thInstance = GetRemoteThread();
				if( thInstance != null)
				{
					thInstance.suspend();
					tVw.tvThreads.UpdateThreads(
						tVw.tvThreadgroups);
				}
			}
			else
			if( comString.equals( "Resume thread"))
			{
				RemoteThread thInstance = GetRemoteThread();
				if( thInstance != null)
				{
					thInstance.resume();
					tVw.tvThreads.UpdateThreads(
						tVw.tvThreadgroups);
				}
			}
			else
			if( comString.equals( "Stop thread"))
			{
				RemoteThread thInstance = GetRemoteThread();
				if( thInstance != null)
				{
					thInstance.stop();
					tVw.tvThreads.UpdateThreads(
						tVw.tvThreadgroups);
				}
			}
			else
			if( comString.equals( "Show variable"))
				tVw.tvVariables.actionListener.
					actionPerformed();
			else
			if( comString.equals( "Show source"))
				tVw.tvVariables.ShowSource();
		}
		catch( Exception evw)
		{
			// A command string that matches no branch does nothing; any exception from a matched
			// command is reported with the command name.
			Utils.println("Command " + 
				comString +	" failed");
		}
	}
}
