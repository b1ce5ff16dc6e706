/*
 * Runs a loop that takes JDI event sets from a queue and passes each event to every registered
 * JdbAbstractEventListener, choosing the handler method by the event's type. Each handler returns
 * whether the VM may go on. The results are ANDed across listeners and events, so a single false
 * leaves the set suspended. DoExit sets a flag that the loop checks before each blocking remove,
 * and an interrupt or a VM disconnect also ends the loop.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventQueue;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.LocatableEvent;
import com.sun.jdi.event.WatchpointEvent;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class EventQueuePollThread extends Thread {


	/**
	 * The listener passed here becomes the first entry of fListeners; others are added with
	 * addEventListener.
	 */
	public EventQueuePollThread(EventQueue queue, JdbAbstractEventListener l) {
		super();
		fQueue= queue;
		fListeners= new Vector();
		fListeners.add(l);

		fExit= false;
	}

	/**
	 * Only sets the flag, so a thread blocked in fQueue.remove stays blocked until another event
	 * set arrives or the queue throws.
	 */
	void DoExit() {
		fExit= true;
	}


	/**
	 * Returns true when every listener agreed to continue, and also true when no listener is
	 * registered. The handler call sits left of &&, so every listener is still called after one
	 * returns false; for example, listeners returning true, false and true give false.
	 */
	private boolean HandleEvent(Event event, EventSet eventSet) {
		boolean continueAll=true;

		if(fListeners.size()==0){
			return true;
		}
		Iterator iter= fListeners.iterator();
		// Locatable events are matched to their exact subtype. A watchpoint must be an access or a
		// modification watchpoint, and any other kind is rejected with IllegalArgumentException.
		if (event instanceof LocatableEvent) {
			if (event instanceof WatchpointEvent) {
				if (event instanceof com.sun.jdi.event.AccessWatchpointEvent) {
					while(iter.hasNext()){
					continueAll= ((JdbAbstractEventListener)iter.next()).HandleAccessWatchpointEvent(event, eventSet)&&continueAll;
					}
				} else if (event instanceof com.sun.jdi.event.ModificationWatchpointEvent) {
					while(iter.hasNext()){
					continueAll= ((JdbAbstractEventListener)iter.next()).HandleModificationWatchpointEvent(event, eventSet)&&continueAll;
					}
				} else {
		 			throw new IllegalArgumentException("Illegal event "+event);
				}

			} else if (event instanceof com.sun.jdi.event.BreakpointEvent) {
			while(iter.hasNext()){
			 			continueAll= ((JdbAbstractEventListener)iter.next()).HandleBreakpointEvent(event, eventSet)&&continueAll;
					}

			} else if (event instanceof com.sun.jdi.event.StepEvent) {
			while(iter.hasNext()){
			 			continueAll= ((JdbAbstractEventListener)iter.next()).HandleStepEvent(event, eventSet)&&continueAll;
					}
			} else if (event instanceof com.sun.jdi.event.ExceptionEvent) {
			while(iter.hasNext()){
			 			continueAll= ((JdbAbstractEventListener)iter.next()).HandleExceptionEvent(event, eventSet)&&continueAll;
					}
			} else if (event instanceof com.sun.jdi.event.MethodEntryEvent) {
			while(iter.hasNext()){
			 			continueAll= ((JdbAbstractEventListener)iter.next()).HandleMethodEntryEvent(event, eventSet)&&continueAll;
					}

			} else if (event instanceof com.sun.jdi.event.MethodExitEvent) {
			while(iter.hasNext()){
			continueAll= ((JdbAbstractEventListener)iter.next()).HandleMethodExitEvent(event, eventSet)&&continueAll;
					}

			} else {
	 			throw new IllegalArgumentException("Illegal event "+event);
			}

			// display the current line number
			try{
				// A failure while printing the position is logged and swallowed, so it never
				// changes the continue result.
				Utils.printPosition();
			}catch(Exception exp){
				Utils.println("HandleEvent: can't print position because of "+exp);
				exp.printStackTrace();
			}


		} else if (event instanceof com.sun.jdi.event.ClassUnloadEvent) {

		while(iter.hasNext()){
		continueAll= ((JdbAbstractEventListener)iter.next()).HandleClassUnloadEvent(event, eventSet)&&continueAll;
			}

		} else if (event instanceof com.sun.jdi.event.ClassPrepareEvent) {

		while(iter.hasNext()){
		continueAll= ((JdbAbstractEventListener)iter.next()).HandleClassPrepareEvent(event, eventSet)&&continueAll;
		}

		} else if (event instanceof com.sun.jdi.event.ThreadDeathEvent) {

		while(iter.hasNext()){
		continueAll= ((JdbAbstractEventListener)iter.next()).HandleThreadDeathEvent(event, eventSet)&&continueAll;
		}

		} else if (event instanceof com.sun.jdi.event.ThreadStartEvent) {

			while(iter.hasNext()){
			continueAll= ((JdbAbstractEventListener)iter.next()).HandleThreadStartEvent(event, eventSet)&&continueAll;
			}

		} else if (event instanceof com.sun.jdi.event.VMDeathEvent) {

			while(iter.hasNext()){
				continueAll= ((JdbAbstractEventListener)iter.next()).HandleVMDeathEvent(event, eventSet)&&continueAll;
					}

		} else if (event instanceof com.sun.jdi.event.VMDisconnectEvent) {

			while(iter.hasNext()){
continueAll= ((JdbAbstractEventListener)iter.next()).HandleVMDisconnectEvent(event, eventSet)&&continueAll;
			}

		} else if (event instanceof com.sun.jdi.event.VMStartEvent) {

			while(iter.hasNext()){
			continueAll= ((JdbAbstractEventListener)iter.next()).HandleVMStartEvent(event, eventSet)&&continueAll;
			}

		} else {
			// An unlisted event type throws, and since run catches only InterruptedException and
			// VMDisconnectedException, the exception ends the thread.
			throw new IllegalArgumentException("Illegal event "+event);
		}

		return continueAll;
	}

	public void addEventListener(JdbAbstractEventListener t){
	 	fListeners.add(t);
	}

	public void removeEventListener(JdbAbstractEventListener t){
	 	fListeners.remove(t);
	}


	/**
	 * Each pass blocks for one event set, dispatches all of its events, shows the prompt, and
	 * resumes the set only if every handler returned true.
	 */
	public void run() {


		while (!fExit) {
			boolean continueAll=true;

			try {
				EventSet eventSet= fQueue.remove();

				EventIterator it= eventSet.eventIterator();
				while (it.hasNext()) {
					Event event= it.nextEvent();

					// The handler call comes first so that each event in the set is still
					// dispatched after an earlier false result.
					continueAll= HandleEvent(event, eventSet)&&continueAll;
				}
				// if any listener wants to suspend, will suspend

				Utils.displayPrompt();

				if (continueAll) {
					 eventSet.resume();
				}

			} catch (InterruptedException exc) {
				Utils.println("InterruptedException: "+exc);
				exc.printStackTrace();
				// Setting the flag makes the while condition stop the loop after an interrupt.
				fExit= true;

			} catch (VMDisconnectedException vmDisconnectedExc) {
				fExit= true;
			}

		}
	}



	private EventQueue fQueue;

	/**
	 * A Vector, so each add and remove call from another thread is synchronized.
	 */
	private List fListeners; // of JdbAbstractEventListener

	private boolean fExit;

}
