/*
 * Opens a dump window for the variable selected in the variable list. It uses the selected thread
 * and that thread's selected stack frame, or the current frame if no frame is selected. A left
 * double click that no other listener has consumed triggers it. Most failures are reported through
 * Utils.println instead of being thrown.
 */
package COM.nornevel.sniffjdb;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.StringTokenizer;

import sun.tools.debug.RemoteStackFrame;
import sun.tools.debug.RemoteStackVariable;
import sun.tools.debug.RemoteThread;

class VariablesActionListener implements MouseListener
{
	ThreadsViewVariableList			list;
	ThreadsViewStackList			sfList;
	ThreadsViewThreadsList			thList;
	
	VariablesActionListener(
		ThreadsViewVariableList	list,
		ThreadsViewStackList	sfList,
		ThreadsViewThreadsList	thList)
	{
		this.list = list;
		this.sfList = sfList;
		this.thList = thList;
	}


	public void actionPerformed()
	{
		// The stack index is read now but only used once a thread has been found.
		int vaIndex = list.getSelectedIndex();
		int sfIndex = sfList.getSelectedIndex();
		RemoteStackFrame frame;
		if(vaIndex < 0)
		{
			Utils.println("No variable selected !");  
			return;
		}
		RemoteStackVariable thisVar;
		try
		{
			// Assumes variableList holds a RemoteStackVariable at the position the list shows as
			// selected.
			thisVar = (RemoteStackVariable) 
				list.variableList.elementAt( vaIndex);
		}
		catch( IndexOutOfBoundsException esf)
		{
			Utils.println("Error: Invalid stackframe !");
			return;
		}
		String varName = thisVar.getName(); 
		// The name is split on whitespace; the tokens and the full name both go to
		// VarDumpFrame.New.
		StringTokenizer varNameToken = new StringTokenizer( varName);
		
		int thIndex = thList.getSelectedIndex();
		// With no thread selected the action ends silently, unlike the other checks, which print a
		// message.
		if( thIndex < 0)
			return;
		RemoteThread thInstance; 
		try
		{
		thInstance = (RemoteThread)
			thList.threadList.elementAt( thIndex);
		}
	
		catch( IndexOutOfBoundsException eth)
		{
			Utils.println("Error: Invalid variable !");
			return;
		}
		if( sfIndex < 0)
		{
			// no stackframe selected:
			// use current stackframe !
			try
			{
				// Only a suspended thread's current frame is used; a running thread, or any
				// exception or error, leaves frame null.
				if( thInstance.isSuspended())			
					frame = thInstance.getCurrentFrame();
				else
					frame = null;
			}
			catch( Exception | Error e)
			{
				frame = null;
			}
		}
		else
		{
			try
			{
				// Indexes a fresh dumpStack; an index past its end throws and also leaves frame
				// null.
				frame = 
					thInstance.dumpStack()[sfIndex];
			}
			catch( Exception e)
			{
				frame = null; 
			}	
		} 
		try
		{
			if( frame != null)
			{
				VarDumpFrame.New( varNameToken, 
					varName, thInstance, frame, false, 
					null, null);
			}
			else
			{
				Utils.println("Can't get current stackframe !");  
				return;
			}
		}
		catch( Exception ev)
		{
			Utils.println("Error printing variable !");
		}
	}


	// ################################################################
	// @Implement MouseListener

	public void mouseClicked (MouseEvent event)
	{
		// Needs button 1, exactly two clicks and an unconsumed event; consuming it stops a second
		// handling of the same click.
		if( ((event.getModifiers() & InputEvent.BUTTON1_MASK ) != 0 ) &&
			(event.getClickCount() == 2) && 
			! event.isConsumed()) 
		{	
			event.consume();
			actionPerformed(); 
		}
	}
	
	public void mousePressed (MouseEvent event)
	{}

	public void mouseReleased (MouseEvent event)
	{}

	public void mouseEntered (MouseEvent event)
	{}

	public void mouseExited (MouseEvent event)
	{}

}
