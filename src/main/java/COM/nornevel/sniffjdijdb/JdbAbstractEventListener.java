/*
 * Declares one handler for each JDI event kind. Each handler receives the event together with the
 * event set it arrived in and returns a boolean chosen by the implementation.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventSet;

/**
 * The implementation here casts evt to the subtype named by the method without checking, so each
 * event must reach the method of its own kind.
 */
public interface JdbAbstractEventListener {
	public boolean HandleAccessWatchpointEvent(Event evt, EventSet evtSet);
	public boolean HandleBreakpointEvent(Event evt, EventSet evtSet);
	public boolean HandleClassPrepareEvent(Event evt, EventSet evtSet);
	public boolean HandleClassUnloadEvent(Event evt, EventSet evtSet);
	public boolean HandleExceptionEvent(Event evt, EventSet evtSet);
	public boolean HandleMethodEntryEvent(Event evt, EventSet evtSet);
	public boolean HandleMethodExitEvent(Event evt, EventSet evtSet);
	public boolean HandleModificationWatchpointEvent(Event evt, EventSet evtSet);
	public boolean HandleStepEvent(Event evt, EventSet evtSet);
	public boolean HandleThreadDeathEvent(Event evt, EventSet evtSet);
	public boolean HandleThreadStartEvent(Event evt, EventSet evtSet);
	public boolean HandleVMDeathEvent(Event evt, EventSet evtSet);
	public boolean HandleVMDisconnectEvent(Event evt, EventSet evtSet);
	public boolean HandleVMStartEvent(Event evt, EventSet evtSet);
}
