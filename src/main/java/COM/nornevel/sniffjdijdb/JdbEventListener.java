/*
 * Reacts to JDI events from the debugged VM by printing what happened and updating shared state in
 * Global. Handlers for thread-bound events first make the event's thread current, which also
 * resets the selected frame to 0. The breakpoint, exception, step and VM-start handlers return
 * false, and every other handler returns true. VM death and disconnect both run ResetVM, which
 * clears the VM globals once and switches the tool into reloading mode.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.Location;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.event.AccessWatchpointEvent;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.ClassUnloadEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.ExceptionEvent;
import com.sun.jdi.event.MethodEntryEvent;
import com.sun.jdi.event.MethodExitEvent;
import com.sun.jdi.event.ModificationWatchpointEvent;
import com.sun.jdi.event.StepEvent;
import com.sun.jdi.event.ThreadDeathEvent;
import com.sun.jdi.event.ThreadStartEvent;
import com.sun.jdi.event.VMDeathEvent;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.event.VMStartEvent;

public class JdbEventListener implements JdbAbstractEventListener {

	public boolean HandleAccessWatchpointEvent(Event evt, EventSet evtSet) {
		final AccessWatchpointEvent ev = (AccessWatchpointEvent)evt;
		SetCurThread(ev.thread());
		Utils.println("Access at "+ev.location()+
				 " from thread "+Global.actThread+
				 " to "+ev.object()+"."+ev.field()+
				 " = "+ev.valueCurrent());
		return true;
	}

	public boolean HandleBreakpointEvent(Event evt, EventSet evtSet) {
		final BreakpointEvent be = (BreakpointEvent)evt;
		SetCurThread(be.thread());
		final Breakpoint thisBP = Global.breakPointHolder.getBreakpoint(be.location());
		Utils.println("\nBreakpoint "+thisBP.Description(false)+" reached.");
		DisplayAll();
		return false;
	}

	public boolean HandleClassPrepareEvent(Event evt, EventSet evtSet) {
		final ClassPrepareEvent cp = (ClassPrepareEvent)evt;
		// Each newly prepared type goes to breakPointHolder.ActivateBP, and nothing is printed for
		// this event.
		Global.breakPointHolder.ActivateBP(cp.referenceType());
		return true;
	}

	public boolean HandleClassUnloadEvent(Event evt, EventSet evtSet) {
		final ClassUnloadEvent ue = (ClassUnloadEvent)evt;
		Utils.println("Class " + ue.className() + " " + ue.classSignature() + " unloaded");
		return true;
	}

	public boolean HandleExceptionEvent(Event evt, EventSet evtSet) {
		final ExceptionEvent ee = (ExceptionEvent)evt;
		SetCurThread(ee.thread());
		// JDI returns null here for an exception that will not be caught, so the last line then
		// prints null.
		final Location catchLoc = ee.catchLocation();
		
		Utils.println("Throwed Exception "+ee.exception());
		Utils.println("   at "+ee.location());
		Utils.println("   from thread "+Global.actThread);
		Utils.println("   and catched at "+catchLoc);
		return false;
	}

	public boolean HandleMethodEntryEvent(Event evt, EventSet evtSet) {
		final MethodEntryEvent me = (MethodEntryEvent)evt;
		SetCurThread(me.thread());
		Utils.println("Method "+me.method()+" entered at "+me.location()+
			" from thread "+Global.actThread);
		return true;
	}

	public boolean HandleMethodExitEvent(Event evt, EventSet evtSet) {
		final MethodExitEvent me = (MethodExitEvent)evt;
		SetCurThread(me.thread());
		Utils.println("Method "+me.method()+" exited at "+
			me.location()+
			" from thread "+Global.actThread);
		return true;
	}

	public boolean HandleModificationWatchpointEvent(Event evt, EventSet evtSet) {
		final ModificationWatchpointEvent ev = (ModificationWatchpointEvent)evt;
		SetCurThread(ev.thread());
		// valueCurrent is the field value before the write, and valueToBe is the value being
		// written.
		Utils.println("Modification at "+ev.location()+
			 " from thread "+Global.actThread+
			 " of "+ev.object()+"."+ev.field()+
			 " = old value: "+ev.valueCurrent()+
			 " / new value: "+ev.valueToBe());
		return true;
	}

	public boolean HandleStepEvent(Event evt, EventSet evtSet) {
		final StepEvent se = (StepEvent) evt;
		SetCurThread(se.thread());
		// JDI allows only one pending step request per thread, so the finished request is deleted
		// before another step can be requested.
		Global.fgEReqManager.deleteEventRequest(se.request());
		DisplayAll();
		return false;
	}

	public boolean HandleThreadDeathEvent(Event evt, EventSet evtSet) {
		final ThreadDeathEvent td = (ThreadDeathEvent)evt;
		Utils.println("Thread " + td.thread() + " died");
		return true;
	}

	public boolean HandleThreadStartEvent(Event evt, EventSet evtSet) {
		final ThreadStartEvent ts = (ThreadStartEvent)evt;
		final ThreadReference tr = ts.thread();
		Utils.println("Thread " + tr + " started");
		try {
			// Reading frame 0 can fail, for example when the new thread is not suspended. The
			// error is printed and the handler still returns true.
			Utils.printPosition(tr.frame(0));
		} catch (Exception e) {
			Utils.println("HandleThreadStartEvent: can't print position because of "+e);
			e.printStackTrace();
		}
		return true;
	}

	public boolean HandleVMDeathEvent(Event evt, EventSet evtSet) {
		final VMDeathEvent vde = (VMDeathEvent)evt;
		ResetVM();
		return true;
	}

	public boolean HandleVMDisconnectEvent(Event evt, EventSet evtSet) {
		@SuppressWarnings("unused")
		final VMDisconnectEvent dce = (VMDisconnectEvent)evt;
		Utils.println("\nProgram exited (VM disconnected)");
		// ResetVM does nothing once fgVm is null, so running it after a death event has no further
		// effect.
		ResetVM();
		try {
			// Failures while updating breakpoints after a disconnect are ignored.
			Global.breakPointHolder.updateBreakPoints();
		} catch (Exception x) {
		}
		return true;
	}

	public boolean HandleVMStartEvent(Event evt, EventSet evtSet) {
		final VMStartEvent vse = (VMStartEvent)evt;
		SetCurThread(vse.thread());
		Utils.println("VirtualMachine started with thread "+Global.actThread);
		return false;
	}

	/**
	 * Shows the displays at a stop, as the position is shown after it.
	 */
	private void DisplayAll() {
		// Display errors are printed and swallowed, so a failing display never stops the
		// breakpoint or step handler.
		try {
			Global.displayManager.displayAll();
		} catch (Exception e) {
			Utils.println("Can't show displays because of "+e);
		}
	}

	private void ResetVM() {
		// Only the first call per VM acts. GUIs are closed before the VM globals are cleared, then
		// breakpoints are deactivated and dumped, and reloading is switched on.
		if (Global.fgVm != null) {
			Utils.CloseGUIs();
			Global.fgVm = null;
			Global.fgVmArgs = null;
			Global.fgEReqManager = null;
			Global.fgEvtHandler = null;
			Global.fgDefClassLoader = null;
			Global.fgProcess = null;
			Global.actThread = null;
			Global.actThreadGroup = null;
			Global.breakPointHolder.DeactivateBPs();
			SniffJdb.DumpBreakpoints();
			SniffJdb.SetReloading(true);
		}
	}

	private void SetCurThread(ThreadReference t) {
		Global.actThread = t;
		Global.fgActThreadFrameIdx = 0;
	  // Must follow the assignment above, since the group is read from the new current thread. A
	  // frame index of 0 selects the top frame.
	  Global.actThreadGroup = Global.actThread.threadGroup();
	}
}
