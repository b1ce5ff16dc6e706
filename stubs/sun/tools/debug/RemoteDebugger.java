// Replacement of sun.tools.debug, written over JDI (com.sun.jdi): a connection to a debuggee VM,
// launched with WaitingMain as its main class or attached to over a socket.
package sun.tools.debug;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.ByteValue;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IntegerValue;
import com.sun.jdi.InvocationException;
import com.sun.jdi.Location;
import com.sun.jdi.LongValue;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ShortValue;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.ExceptionEvent;
import com.sun.jdi.event.LocatableEvent;
import com.sun.jdi.event.StepEvent;
import com.sun.jdi.event.ThreadDeathEvent;
import com.sun.jdi.event.ThreadStartEvent;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.ExceptionRequest;
import com.sun.jdi.request.StepRequest;
import com.sun.jdi.request.ThreadStartRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Provides the sun.tools.debug RemoteDebugger interface on top of JDI: it launches or attaches to
 * a VM, keeps a thread of WaitingMain suspended to make calls with, and reports events through the
 * DebuggerCallback on a daemon thread.
 */
public class RemoteDebugger {
    final DebuggerCallback cb;
    VirtualMachine vm;
    boolean launched = false;
    boolean closed = false;
    boolean itrace = false;
    ClassType waiting;            // WaitingMain in the debuggee
    ThreadReference agent;        // its idle thread, kept suspended to run calls
    ThreadStartRequest starts;
    Vector programGroups = new Vector();    // those run() made, whose threads' deaths are told
    Vector programThreads = new Vector();
    Vector readers = new Vector();
    Vector breakpoints = new Vector();
    Vector catches = new Vector();
    Hashtable objects = new Hashtable();
    Hashtable ids = new Hashtable();

    /** Launches a debuggee VM with the old java flags javaArgs; it idles until run(). */
    public RemoteDebugger(String javaArgs, DebuggerCallback cb, boolean verbose) throws Exception {
        // The verbose argument is ignored here, whereas in sun.tools.debug it turned on the
        // debugger's internal message text.
        this.cb = cb;
        LaunchingConnector c = Bootstrap.virtualMachineManager().defaultConnector();
        Map<String, Connector.Argument> a = c.defaultArguments();
        a.get("main").setValue(WaitingMain.class.getName());
        a.get("options").setValue(options(javaArgs));
        vm = c.launch(a);
        launched = true;
        final Process p = vm.process();
        copy(p.getInputStream());
        copy(p.getErrorStream());
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                p.destroy();
            }
        });
        init();
    }

    /** Attaches to a debuggee VM that listens on host, port password. */
    public RemoteDebugger(String host, String password, DebuggerCallback cb, boolean verbose) throws Exception {
        this.cb = cb;
        AttachingConnector c = null;
        for (Connector o : Bootstrap.virtualMachineManager().attachingConnectors()) {
            if (o.name().equals("com.sun.jdi.SocketAttach"))
                c = (AttachingConnector) o;
        }
        Map<String, Connector.Argument> a = c.defaultArguments();
        a.get("hostname").setValue(host);
        // The password argument is used as the socket port here, whereas in sun.tools.debug it was
        // the password printed by a debuggee started with -debug.
        a.get("port").setValue(password);
        vm = c.attach(a);
        init();
    }

    /** JDK 17's flags for the old ones, with the class path of WaitingMain added. */
    static String options(String javaArgs) throws Exception {
        String cp = System.getProperty("java.class.path");
        String o = "";
        StringTokenizer st = new StringTokenizer(javaArgs);
        while (st.hasMoreTokens()) {
            String arg = st.nextToken();
            if (arg.equals("-classpath") && st.hasMoreTokens())
                cp = st.nextToken();
            else if (arg.startsWith("-ms") || arg.startsWith("-mx") || arg.startsWith("-ss"))
                o += " -X" + arg.substring(1);
            else if (arg.equals("-verbosegc"))
                o += " -verbose:gc";
            else if (arg.startsWith("-D") || arg.equals("-verbose") || arg.equals("-noverify"))
                o += " " + arg;
            // the rest (-oss, -noasyncgc, -prof, -v, -verify, ...) JDK 17 rejects
        }
        File here = new File(WaitingMain.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        return "-classpath \"" + cp + File.pathSeparator + here + "\"" + o;
    }

    void copy(final InputStream in) {
        Thread t = new Thread("debuggee output") {
            public void run() {
                try {
                    BufferedReader r = new BufferedReader(new InputStreamReader(in));
                    for (String line; (line = r.readLine()) != null; )
                        cb.printToConsole(line);
                } catch (Exception e) {
                }
            }
        };
        t.setDaemon(true);
        t.start();
        readers.addElement(t);
    }

    /** Finds WaitingMain, stops its idle thread, then starts the event thread. */
    void init() throws Exception {
        EventRequestManager erm = vm.eventRequestManager();
        ClassPrepareRequest p = erm.createClassPrepareRequest();
        p.addClassFilter(WaitingMain.class.getName());
        p.setSuspendPolicy(EventRequest.SUSPEND_NONE);
        p.enable();
        vm.resume();
        while ((waiting = (ClassType) loaded(WaitingMain.class.getName())) == null)
            await(ClassPrepareEvent.class);
        erm.deleteEventRequest(p);
        BreakpointRequest idle = erm.createBreakpointRequest(waiting.methodsByName("idle").get(0).location());
        idle.setSuspendPolicy(EventRequest.SUSPEND_EVENT_THREAD);
        idle.enable();
        agent = ((BreakpointEvent) await(BreakpointEvent.class)).thread();
        erm.deleteEventRequest(idle);
        waiting.setValue(waiting.fieldByName("launched"), vm.mirrorOf(launched));
        EventRequest deaths = erm.createThreadDeathRequest();
        deaths.setSuspendPolicy(EventRequest.SUSPEND_NONE);
        deaths.enable();
        starts = erm.createThreadStartRequest();
        starts.setSuspendPolicy(EventRequest.SUSPEND_NONE);
        Thread t = new Thread("debugger events") {
            public void run() {
                events();
            }
        };
        t.setDaemon(true);
        t.start();
    }

    Event await(Class kind) throws Exception {
        while (true) {
            EventSet set = vm.eventQueue().remove();
            for (EventIterator it = set.eventIterator(); it.hasNext(); ) {
                Event e = it.nextEvent();
                if (kind.isInstance(e))
                    return e;
            }
        }
    }

    /** The event thread: reports stops, thread deaths, and the end of the VM. */
    void events() {
        try {
            while (true) {
                EventSet set = vm.eventQueue().remove();
                boolean resume = true;
                Vector stopped = new Vector();
                for (EventIterator it = set.eventIterator(); it.hasNext(); ) {
                    Event e = it.nextEvent();
                    if (e instanceof VMDisconnectEvent)
                        throw new VMDisconnectedException();
                    if (e instanceof StepEvent)
                        vm.eventRequestManager().deleteEventRequest(e.request());
                    try {
                        if (e instanceof ThreadStartEvent && inProgram(((ThreadStartEvent) e).thread().threadGroup()))
                            programThreads.addElement(((ThreadStartEvent) e).thread());
                        if (e instanceof ThreadDeathEvent && programThreads.removeElement(((ThreadDeathEvent) e).thread()))
                            cb.threadDeathEvent((RemoteThread) object(((ThreadDeathEvent) e).thread()));
                        if (!(e instanceof LocatableEvent))
                            continue;
                        ThreadReference tr = ((LocatableEvent) e).thread();
                        if (tr.equals(agent) || stopped.contains(tr))
                            continue;
                        stopped.addElement(tr);
                        resume = false;
                        RemoteThread t = (RemoteThread) object(tr);
                        t.stopped();
                        if (e instanceof ExceptionEvent)
                            cb.exceptionEvent(t, ((ExceptionEvent) e).exception().referenceType().name());
                        else
                            cb.breakpointEvent(t);
                    } catch (VMDisconnectedException x) {
                        throw x;
                    } catch (Exception x) {
                        cb.printToConsole("event handling failed: " + x);
                    }
                }
                if (resume && set.suspendPolicy() != EventRequest.SUSPEND_ALL)
                    set.resume();
            }
        } catch (Exception e) {
        }
        try {
            for (int i = 0; i < readers.size(); i++)
                ((Thread) readers.elementAt(i)).join(5000);
            if (!closed)
                cb.quitEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean inProgram(ThreadGroupReference g) {
        for (; g != null; g = g.parent()) {
            if (programGroups.contains(g))
                return true;
        }
        return false;
    }

    ReferenceType loaded(String name) {
        for (ReferenceType t : vm.classesByName(name)) {
            if (t.isPrepared())
                return t;
        }
        return null;
    }

    /** Calls a static method of WaitingMain on the idle thread. */
    synchronized Value invoke(String name, Value... args) throws Exception {
        if (agent == null)
            throw new IllegalStateException("the debuggee runs no " + WaitingMain.class.getName());
        Method m = waiting.methodsByName(name).get(0);
        return waiting.invokeMethod(agent, m, Arrays.asList(args), ClassType.INVOKE_SINGLE_THREADED);
    }

    RemoteValue value(Value v) {
        if (v == null || v instanceof ObjectReference)
            return v == null ? null : object((ObjectReference) v);
        if (v instanceof BooleanValue)
            return new RemoteBoolean(this, v);
        if (v instanceof ByteValue)
            return new RemoteByte(this, v);
        if (v instanceof CharValue)
            return new RemoteChar(this, v);
        if (v instanceof ShortValue)
            return new RemoteShort(this, v);
        if (v instanceof IntegerValue)
            return new RemoteInt(this, v);
        if (v instanceof LongValue)
            return new RemoteLong(this, v);
        if (v instanceof FloatValue)
            return new RemoteFloat(this, v);
        return new RemoteDouble(this, v);
    }

    /** One RemoteObject per debuggee object, so that callers may compare them with ==. */
    synchronized RemoteObject object(ObjectReference o) {
        if (o instanceof ClassObjectReference)
            return clazz(((ClassObjectReference) o).reflectedType());
        RemoteObject r = (RemoteObject) objects.get(o);
        if (r == null) {
            if (o instanceof ThreadReference)
                r = new RemoteThread(this, (ThreadReference) o);
            else if (o instanceof ThreadGroupReference)
                r = new RemoteThreadGroup(this, (ThreadGroupReference) o);
            else if (o instanceof ArrayReference)
                r = new RemoteArray(this, (ArrayReference) o);
            else
                r = new RemoteObject(this, o);
            objects.put(o, r);
        }
        return r;
    }

    synchronized RemoteClass clazz(ReferenceType t) {
        RemoteClass r = (RemoteClass) objects.get(t);
        if (r == null) {
            r = new RemoteClass(this, t);
            objects.put(t, r);
        }
        return r;
    }

    /** Gives the object the id that description() shows, and keeps it from collection. */
    int register(RemoteObject o) {
        ObjectReference ref = (ObjectReference) o.value;
        Integer id = Integer.valueOf((int) ref.uniqueID());
        if (ids.put(id, o) == null) {
            try {
                ref.disableCollection();
            } catch (Exception e) {
            }
        }
        return id.intValue();
    }

    String setBreakpoint(Location loc) {
        for (int i = 0; i < breakpoints.size(); i++) {
            if (((BreakpointRequest) breakpoints.elementAt(i)).location().equals(loc))
                return "";
        }
        BreakpointRequest r = vm.eventRequestManager().createBreakpointRequest(loc);
        r.setSuspendPolicy(EventRequest.SUSPEND_EVENT_THREAD);
        r.enable();
        breakpoints.addElement(r);
        return "";
    }

    void clearBreakpoints(ReferenceType t, int line) {
        for (int i = breakpoints.size() - 1; i >= 0; i--) {
            BreakpointRequest r = (BreakpointRequest) breakpoints.elementAt(i);
            if (r.location().declaringType().equals(t) && r.location().lineNumber() == line) {
                vm.eventRequestManager().deleteEventRequest(r);
                breakpoints.removeElementAt(i);
            }
        }
    }

    void catchExceptions(ReferenceType t, boolean on) {
        for (int i = catches.size() - 1; i >= 0; i--) {
            ExceptionRequest r = (ExceptionRequest) catches.elementAt(i);
            if (r.exception().equals(t)) {
                vm.eventRequestManager().deleteEventRequest(r);
                catches.removeElementAt(i);
            }
        }
        if (on) {
            ExceptionRequest r = vm.eventRequestManager().createExceptionRequest(t, true, true);
            r.setSuspendPolicy(EventRequest.SUSPEND_EVENT_THREAD);
            r.enable();
            catches.addElement(r);
        }
    }

    void step(RemoteThread t, boolean line, int depth) throws Exception {
        if (!t.isSuspended())
            throw new IllegalAccessError("thread " + t.getName() + " is not suspended");
        EventRequestManager erm = vm.eventRequestManager();
        for (Object r : new Vector(erm.stepRequests())) {
            if (((StepRequest) r).thread().equals(t.thread()))
                erm.deleteEventRequest((EventRequest) r);
        }
        StepRequest s = erm.createStepRequest(t.thread(),
            line && !itrace ? StepRequest.STEP_LINE : StepRequest.STEP_MIN, depth);
        String[] skip = { "java.*", "javax.*", "jdk.*", "sun.*", "com.sun.*" };
        for (int i = 0; i < skip.length; i++)
            s.addClassExclusionFilter(skip[i]);
        s.addCountFilter(1);
        s.setSuspendPolicy(EventRequest.SUSPEND_EVENT_THREAD);
        s.enable();
        t.resume();
    }

    public void close() throws Exception {
        closed = true;
        try {
            if (launched)
                vm.exit(0);
            else
                vm.dispose();
        } catch (VMDisconnectedException e) {
        }
    }

    /** The class of this fully qualified name, loaded if need be; null if there is none. */
    public RemoteClass findClass(String name) throws Exception {
        ReferenceType t = loaded(name);
        if (t == null && agent != null) {
            try {
                t = ((ClassObjectReference) invoke("load", vm.mirrorOf(name))).reflectedType();
            } catch (InvocationException e) {
                return null;
            }
        }
        return t == null ? null : clazz(t);
    }

    public RemoteClass[] listClasses() throws Exception {
        Vector v = new Vector();
        for (ReferenceType t : vm.allClasses()) {
            if (t.isPrepared() && !(t instanceof ArrayType))
                v.addElement(clazz(t));
        }
        RemoteClass[] r = new RemoteClass[v.size()];
        v.copyInto(r);
        return r;
    }

    /** With null every group, the system group first; else the descendants of g. */
    public RemoteThreadGroup[] listThreadGroups(RemoteThreadGroup g) throws Exception {
        Vector v = new Vector();
        groups(g == null ? vm.topLevelThreadGroups() : ((ThreadGroupReference) g.value).threadGroups(), v);
        RemoteThreadGroup[] r = new RemoteThreadGroup[v.size()];
        v.copyInto(r);
        return r;
    }

    void groups(List<ThreadGroupReference> l, Vector v) {
        for (ThreadGroupReference g : l) {
            v.addElement(object(g));
            groups(g.threadGroups(), v);
        }
    }

    /** Runs argv[0].main with the rest of argv in a new thread group; null if it can't. */
    public RemoteThreadGroup run(int argc, String[] argv) throws Exception {
        if (agent == null)
            return null;
        ArrayReference args = ((ArrayType) loaded("java.lang.String[]")).newInstance(argc - 1);
        args.disableCollection();
        for (int i = 1; i < argc; i++)
            args.setValue(i - 1, vm.mirrorOf(argv[i]));
        RemoteThreadGroup g;
        try {
            g = (RemoteThreadGroup) object((ObjectReference) invoke("start", vm.mirrorOf(argv[0]), args));
        } catch (InvocationException e) {
            return null;
        }
        programGroups.addElement(g.value);
        RemoteThread[] t = g.listThreads(true);
        for (int i = 0; i < t.length; i++)
            programThreads.addElement(t[i].value);
        starts.enable();
        return g;
    }

    /** "pkg.Class:line" for each breakpoint. */
    public String[] listBreakpoints() throws Exception {
        String[] r = new String[breakpoints.size()];
        for (int i = 0; i < r.length; i++) {
            Location l = ((BreakpointRequest) breakpoints.elementAt(i)).location();
            r[i] = l.declaringType().name() + ":" + l.lineNumber();
        }
        return r;
    }

    public String[] getExceptionCatchList() throws Exception {
        String[] r = new String[catches.size()];
        for (int i = 0; i < r.length; i++)
            r[i] = ((ExceptionRequest) catches.elementAt(i)).exception().name();
        return r;
    }

    /** The object whose id description() showed, or null. */
    public RemoteObject get(Integer id) {
        return (RemoteObject) ids.get(id);
    }

    /** Releases the ids and collection holds of every object but those kept. */
    public void gc(RemoteObject[] keep) throws Exception {
        Object[] all = ids.keySet().toArray();
        for (int i = 0; i < all.length; i++) {
            RemoteObject o = (RemoteObject) ids.get(all[i]);
            if (!Arrays.asList(keep).contains(o)) {
                ids.remove(all[i]);
                try {
                    ((ObjectReference) o.value).enableCollection();
                } catch (Exception e) {
                }
            }
        }
    }

    public long totalMemory() throws Exception {
        return ((LongValue) invoke("totalMemory")).value();
    }

    public long freeMemory() throws Exception {
        return ((LongValue) invoke("freeMemory")).value();
    }

    public void trace(boolean on) {
        // Here this switches only JDI's trace mode for this connection, whereas the
        // sun.tools.debug method turned on method-call tracing in the debuggee.
        vm.setDebugTraceMode(on ? VirtualMachine.TRACE_ALL : VirtualMachine.TRACE_NONE);
    }

    public void itrace(boolean on) {
        // Here the flag only makes later steps use STEP_MIN instead of STEP_LINE, whereas the
        // sun.tools.debug method turned on instruction tracing in the debuggee.
        itrace = on;
    }
}
