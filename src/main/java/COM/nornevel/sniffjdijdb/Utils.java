/*
 * Helpers for a command-line debugger built on JDI: they walk the debugged VM's thread groups, run
 * methods in it on a suspended thread, find classes by exact name or by name suffix, and load
 * classes through its system class loader. They also map method names and line numbers to
 * Locations, and print stacks, class lists and source positions. All output goes through print and
 * println to Global.out, flushing after each write. readLine keeps unread input in static fields
 * between calls. LoadClass depends on CallMethod, which needs a suspended thread, and on
 * InitClassLoader caching Global.fgDefClassLoader.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassLoaderReference;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;

import java.awt.Frame;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

class Utils {

    /**
     * Bytes read from System.in that readLine has not used yet; this static state is shared by
     * every readLine call.
     */
    private static byte  fgReadBuffer[] = new byte[1024];

    /**
     * Count of valid bytes at the start of fgReadBuffer; 0 makes readLine read again, and -1 holds
     * end of input until readLine handles it.
     */
    private static int fgReadBufferLen = 0;

    /**
     * Set by displayPrompt to the prompt text it just printed.
     */
    private static String fgLastPrompt = "";

    /*************************** Public Methods  *****************************/

    public static List AllThreads() {
	Iterator it;
	// Each group adds only its direct threads(), so the flattened group list is what lets nested
	// groups contribute their threads.
	List groups = AppendChildThreadGroups(Global.fgVm.topLevelThreadGroups());
	List res = new Vector();

	it = groups.iterator();
	while (it.hasNext()) {
	    res.addAll(((ThreadGroupReference)it.next()).threads());
	}
	return res;
    }

    /**
     * Depth-first, children ahead of parents: for [A] where A holds B, the call for B returns [B],
     * then A is appended, giving [B, A].
     */
    public static Vector AppendChildThreadGroups(List groups) {
	Vector res = new Vector();
	ThreadGroupReference gr;
	Iterator it = groups.iterator();

	while (it.hasNext()) {
	    gr = (ThreadGroupReference)it.next();
	    res.addAll(AppendChildThreadGroups(gr.threadGroups()));
	}
	res.addAll(groups);
	return res;
    }

    /**
     * Static methods are invoked on their declaring class and instance methods on Obj, with
     * INVOKE_SINGLE_THREADED so that only the chosen thread runs during the call;
     * IncompatibleThreadStateException passes through unchanged, while other failures become
     * IllegalArgumentException.
     */
    public static Value CallMethod(ObjectReference Obj, Method method, List args) throws Exception {

	ThreadReference rt = Global.actThread;

	// With no active thread, the first thread that is suspended or at a breakpoint is used.
	if (rt == null) {
	    Iterator ib = AllThreads().iterator();

	    while (ib.hasNext()) {
		rt = (ThreadReference)ib.next();
		if ((rt != null) && (rt.isSuspended() || rt.isAtBreakpoint())) {
		    break;
		}
		// Cleared on each miss so that a loop with no match leaves rt null and reaches the
		// exception below.
		rt = null;
	    }
	    
	    if (rt == null) {
		throw new IncompatibleThreadStateException("No thread suspended, can't load class");
	    }
	}

	if (method.isStatic()) {
	    // The cast requires the static method to be declared in a class rather than an interface.
	    ClassType ct = (ClassType)method.declaringType();
	    try {
		return ct.invokeMethod(rt, method, args, ClassType.INVOKE_SINGLE_THREADED);
	    } catch (IncompatibleThreadStateException e) {
		throw e;
	    } catch ( Exception e) {
		throw new IllegalArgumentException("Can't call method because of " + e);
	    }
	} else {
	    if (Obj == null) {
		throw new IllegalArgumentException("Call method, but receiver is null");
	    }
	    try {
		return Obj.invokeMethod(rt, method, args, ClassType.INVOKE_SINGLE_THREADED);
	    } catch (IncompatibleThreadStateException e) {
		throw e;
	    } catch ( Exception e) {
		throw new IllegalArgumentException("Can't call method because of " + e);
	    }
	}
    }

    /**
     * Disposes frames of this JVM, not of the debugged VM. One caller at a time: the end of the
     * debugged VM and a command may close them at once, and AWT hangs on that.
     */
    public static synchronized void CloseGUIs() {
	Frame fa[] = Frame.getFrames();

	for (int i = 0; i < fa.length; i++) {
	    fa[i].dispose();
	}
    }

    public static void DumpStack(ThreadReference thr) throws Exception {
	List frames = null;
	try {
	    frames = thr.frames();
	} catch (IncompatibleThreadStateException e) {
	    println("Thread " + thr.name() + " not suspended");
	    return;
	}
	if (frames.size() == 0) {
	    println("Thread " + thr.name() + " not running");
	    return ;
	}
	// Frames print numbered from 1, top of stack first, each as type.method signature at file:line
	// with its code index.
	int jj = 0;
	Iterator it = frames.iterator();

	while (it.hasNext()) {
	    StackFrame frame = (StackFrame)it.next();
	    Location loc = frame.location();
	    ReferenceType reftype = loc.declaringType();
	    String mname = reftype.name() + "." + loc.method().name() +" "+ loc.method().signature();
	    // A missing source name throws AbsentInformationException, which leaves DumpStack.
	    String mfilename = loc.sourceName();
	    int    mlno      = loc.lineNumber();
	    long   mpc       = loc.codeIndex();
	    
	    Utils.println("#" + (jj + 1) + "  " + mname + " at " + mfilename + ":" + mlno + "(PC: " + mpc + ")");
	    jj += 1;
	}
    }

    /**
     * Filters the given list in place and returns it: only ClassTypes whose superclass chain,
     * starting at the type itself, reaches base by == are kept; interfaces and arrays are always
     * removed.
     */
    public static List FilterBaseClass(List re, ClassType base) {

	Iterator it = re.listIterator();

	while (it.hasNext()) {
	    ReferenceType r = (ReferenceType)it.next();
	    
	    if (r instanceof ClassType) {
		ClassType ct = (ClassType)r;
		
		while (ct != null) {
		    if (ct == base) {
			break;
		    }
		    ct = ct.superclass();
		}
		if (ct == null) {
		    it.remove();
		}
	    } else {
		it.remove();
	    }
	}
	return re;
    }

    public static Method FindMethod(String classname, String methodname, String sig) throws ClassNotFoundException, Exception {

	// Exactly one loaded class must carry the name; with several, they are printed as a numbered
	// list before the exception. The ClassType cast fails for an interface.
	List res = Global.fgVm.classesByName (classname);
	if (res.size() != 1) {
	    if (res.size() == 0) {
		throw new ClassNotFoundException("FindMethod: Unknown class " + classname);
	    }
	    println("" + res.size() + " classes for class name " + classname + " found:");
	    Iterator it = res.iterator();
	    int i = 0;
	    while (it.hasNext()) {
		ReferenceType t = (ReferenceType)it.next();
		println(i + " " + t);
		i++;
	    }
	    throw new ClassNotFoundException("FindMethod: Too many classes for "+classname+" found");
	}
	return ((ClassType)res.get(0)).concreteMethodByName (methodname, sig);
    }

    public static void InitClassLoader() throws Exception {

	Vector args = new Vector();

	// Calls the static ClassLoader.getSystemClassLoader in the debugged VM with no arguments and
	// caches the result for LoadClass.
	Global.fgDefClassLoader = (ClassLoaderReference)Utils.CallMethod(null, Utils.FindMethod("java.lang.ClassLoader", "getSystemClassLoader", "()Ljava/lang/ClassLoader;"), args);

	if (Global.fgDefClassLoader == null) {
	    throw new java.lang.NullPointerException("SystemClassLoader not available");
	}
    }

    /**
     * Already-loaded classes are tried first through findClass, with reloadflag passed as its
     * exact flag and any exception ignored; otherwise loadClass(name, true) runs on the cached
     * system loader, and failures become ClassNotFoundException.
     */
    public static ClassObjectReference  LoadClass(String classname, boolean reloadflag) throws Exception {
	ClassObjectReference cr = null;

	try {
	    cr = findClass(classname, reloadflag);
	} catch (Exception e) {
	}

	if (cr != null) {
	    return cr;
	}

	if (Global.fgDefClassLoader == null) {
	    InitClassLoader();
	}

	ClassType ct = (ClassType)Global.fgDefClassLoader.referenceType();

	// Looked up on the loader's runtime type, so an inherited loadClass(String, boolean) is found
	// too.
	Method loadc = ct.concreteMethodByName("loadClass", "(Ljava/lang/String;Z)Ljava/lang/Class;");

	Vector args = new Vector();

	args.add(Global.fgVm.mirrorOf(classname));
	args.add(Global.fgVm.mirrorOf(true));

	try {
	    return (ClassObjectReference)CallMethod(Global.fgDefClassLoader, loadc, args);
	} catch (Exception e) {
	    throw new ClassNotFoundException("Can't find class " + classname + " because of " + e);
	}
    }

    /**
     * The trailing space lets callers prepend the result: 9 (public plus static) gives "public
     * static ", and 0 gives "".
     */
    public static String ModifierRep(int m) {
	if (m != 0) {
	    return Modifier.toString(m) + " ";
	}
	return "";
    }

    public static String ReadableThreadState(ThreadReference t) {
	String res;

	// The breakpoint test comes first so a thread stopped at a breakpoint is reported as such, not
	// merely as suspended.
	if (t.isAtBreakpoint()) {
	    res = "At Breakpoint";
	} else if (t.isSuspended()) {
	    res = "Suspended";
	} else {
	    switch(t.status()) {
		case ThreadReference.THREAD_STATUS_MONITOR: res = "Monitor Wait"; break;
		case ThreadReference.THREAD_STATUS_NOT_STARTED: res = "Not Started"; break;
		case ThreadReference.THREAD_STATUS_RUNNING: res = "Running"; break;
		case ThreadReference.THREAD_STATUS_SLEEPING: res = "Sleeping"; break;
		case ThreadReference.THREAD_STATUS_WAIT: res = "Wait"; break;
		case ThreadReference.THREAD_STATUS_ZOMBIE: res = "Zombie"; break;
		default: res = "Unknown Status"; break;
	    };
	}
	return res;
    }

    /**
     * Maps user-typed method names to JVM names: "<static_init>" becomes "<clinit>", and the
     * simple class name becomes "<init>"; for class a.b.Foo, last is 3, tmpname is "Foo", so "Foo"
     * gives "<init>".
     */
    public static String TranslateMethodName(String mname, ReferenceType cls) {

	String cname = cls.name();
	String tmpname;

	if (mname.equals ("<static_init>")) {
            return ("<clinit>");
        }
        int last = cname.lastIndexOf('.');
	if (last < 0) {
	    tmpname = cname;
	} else {
	    if (last + 1 >= cname.length())
		throw new IllegalArgumentException("Class " + cname + " has an illegal name.");
	    tmpname = cname.substring(last + 1);
	}
        if (mname.equals(tmpname)) {
            return ("<init>");
        } else {
            return (mname);
        }
    }
    
    public static void displayPrompt() {
	String res = "(sniffjdb) ";
        // Falls back to the plain prompt if the thread's name can't be read.
        if (Global.actThread != null) {
	    try {
		res = "(sniffjdb) " + Global.actThread.name() + " " + Global.fgActThreadFrameIdx + ": ";
	    } catch (Exception ex) {
		res = "(sniffjdb) ";
	    }
	}
	print("\n" + res);
	fgLastPrompt = res;
    }

    public static ClassObjectReference findClass(String className, boolean exact) {
	return findClass(className, exact, null);
    }

    /**
     * An exact-name match wins if it is unique. Otherwise exact mode prints any candidates and
     * returns null. Non-exact mode scans all loaded classes whose name ends with "." plus
     * className: "Foo" matching a.Foo and b.c.Foo prints both and returns null. A single suffix
     * match is returned without the base filter, which applies only when two or more match.
     */
    public static ClassObjectReference findClass(String className, boolean exact, ClassType base) {

	Dbg.print(10, "Utils.findClass " + className);

	// With no VM attached there is nothing to search.
	if (Global.fgVm == null) {
	    return null;
	}
	List re = Global.fgVm.classesByName(className);
	if (base != null) {
	    re = FilterBaseClass(re, base);
	}
	ReferenceType foundClass = null;

        if (re.size() != 1) {
	    if (exact) {
		if (re.size() > 1) {
		    println("Found classes for class name " + className + ":");
		    printClasses(re);
		}
		return null;
	    }
	    Iterator it = Global.fgVm.allClasses().iterator();
	    String suffix = "." + className;
	    List fre = null;

	    while (it.hasNext()) {
		ReferenceType rt = (ReferenceType)it.next();
		if (rt.name().endsWith(suffix)) {
		    if (foundClass == null) {
			foundClass = rt;
		    } else {
			if (fre == null) {
			    fre = new Vector();
			    fre.add(foundClass);
			}
			fre.add(rt);
		    }
		}
	    }
	    if (fre != null) {
		if (base != null) {
		    fre = FilterBaseClass(fre, base);
		}
		foundClass = null;
		if (fre.size() > 1) {
		    println("Found classes for class name " + className + ":");
		    printClasses(fre);
		} else if (fre.size() == 1) {
		    foundClass = (ReferenceType)fre.get(0);
		}
	    }
	} else {
	    foundClass = (ReferenceType)re.get(0);
	}
	
	if (foundClass != null) {
	    return foundClass.classObject();
	}
	return null;
    }


    /**
     * Returns the first Location either of line lineno or, when lineno is -1, of the whole class
     * or method; unprepared types, missing methods and missing line information all give null.
     */
    public static Location findLocation(ReferenceType ref, String methodname, String signature, int lineno, boolean quiet) {

	if ((ref == null) || (! ref.isPrepared())) {
	    return null;
	}
	List bls = null;

	if ((methodname == null) || methodname.equals("")) {
	    try {
		if (lineno != -1)
		    bls = ref.locationsOfLine(lineno);
		else
		    bls = ref.allLineLocations();
	    } catch (AbsentInformationException exc) {
		println("Absent line information in class!");
	    }
	} else { // methodname given
	    methodname = Utils.TranslateMethodName(methodname, ref);
	    List methods;
	    if ((signature != null) && (! signature.equals ("")))
		methods  = ref.methodsByName(methodname, signature);
	    else
		methods  = ref.methodsByName(methodname);

	    Iterator it = methods.iterator();
	    Method methodx = null;
	    // Takes the first non-abstract method; if every one is abstract, the last one is used and
	    // its empty line list yields null.
	    while (((methodx == null) || methodx.isAbstract()) && it.hasNext()) { // skip abstract methods
		methodx = (Method)it.next();
	    }
	    if (methodx != null) {
		try {
		    if (lineno != -1)
			bls = methodx.locationsOfLine(lineno);
		    else
			bls = methodx.allLineLocations();
		} catch (AbsentInformationException exc) {
		    println("Absent line information in method!");
		}
	    }
	}

	if ((bls == null) || (bls.size() == 0)) {
	    return null;
	}

	return (Location)bls.get(0);
    }

    /**
     * Walks backward from the end and stops at the first Location whose line is at or below
     * lineno: lines [10, 12, 15] with lineno 13 give 12. With none that low, the first element is
     * returned (10 for lineno 5); an empty list gives null.
     */
    public static Location findPrevLocation(List locations, int lineno) {

	ListIterator lit = locations.listIterator(locations.size());
	Location last = null;

	while ((last == null) || (last.lineNumber() > lineno)) {
	    if (! lit.hasPrevious()) {
		break;
	    }
	    last = (Location)lit.previous();
	}
	return last;
    }

    public static ThreadReference getThreadByIndex(int Idx) throws Exception , RuntimeException {

        // Idx is 1-based in the active group's thread list: 1 reads threads.get(0), and 0 or
        // size+1 is rejected.
        Global.guaranteeValidThreadGroup();
        List threads = Global.actThreadGroup.threads();
	if (Idx > 0 && Idx <= threads.size()) {
	    return (ThreadReference) threads.get(Idx - 1);
        } else {
	    throw new RunTimeException("illegal thread id: " + String.valueOf(Idx));
	}
    }

    public static ThreadReference getThreadByName(String name) throws Exception , RuntimeException {

        Global.guaranteeValidThreadGroup();
        Iterator it = (Global.actThreadGroup.threads()).iterator();
        while (it.hasNext()) {
	    ThreadReference ref = (ThreadReference)it.next();
	    // The first thread whose name equals name exactly is returned.
	    if (ref.name().equals(name)) {
		return ref;
	    }
	}
	throw new RunTimeException("illegal thread name: " + name);
    }

    public static boolean isLegalClassName(String x) {
	
	// The first character must be able to start an identifier and the rest must be identifier
	// parts or dots, so "a.b$C" passes and "1a" fails; an empty string throws from charAt(0).
	if (! Character.isJavaIdentifierStart(x.charAt(0))) {
	    return false;
	}	
	int i = 0;

	while ((i < x.length()) && (Character.isJavaIdentifierPart(x.charAt(i)) || (x.charAt(i) == '.'))) {
	    i++;
	}
	return (i == x.length());
    }
 
    public static void print(String t) {

	Global.out.print(t);
	Global.out.flush();
    }

    public static void printClasses(List re) {
	String kind;
	
	Iterator it = re.iterator();

	while (it.hasNext()) {
	    ReferenceType r = (ReferenceType)it.next();
	    // A label is chosen by mirror kind, and the source file is omitted when it is unknown.
	    if (r instanceof ClassType) {
		kind = "Class ";
	    } else if (r instanceof InterfaceType) {
		kind = "Interface ";
	    } else if (r instanceof ArrayType) {
		kind = "Array ";
	    } else {
		kind = "Unknown class type ";
	    }
	    try {
		println(kind + r.name() + " from source file " + r.sourceName());
	    } catch (AbsentInformationException ex) {
		println(kind + r.name());
	    }
	}
    }

    public static void printPosition() throws Exception {

	// Reads the active thread's selected frame, so Global.actThread must be set and suspended.
	printPosition(Global.actThread.frame(Global.fgActThreadFrameIdx));
    }

    public static void printPosition(StackFrame frame) throws Exception {

	Location location = frame.location();
	int   lineno      = location.lineNumber();
	String sourceName = location.sourceName();

	// A negative line number means no line information, so the method and file are printed instead
	// of the marker line.
	if (lineno >= 0) {
	    println("\u001A\u001A" + sourceName + ":" + lineno + ":xxx");
	} else {
	    println("\nin " + location.declaringType().name() + "." + location.method().name() + " file " + sourceName);
	}
    }

    public static void printPosition(String sourceName, int lineno) {

	println("\u001A\u001A" + sourceName + ":" + lineno + ":xxx");
    }

    public static void println(String t) {

	Global.out.println(t);
	Global.out.flush();
    }

    /**
     * Returns one line without CR or LF, with byte 8 (backspace) deleting the last kept character.
     * Each byte becomes one char, so only single-byte characters arrive unchanged.
     */
    public static String readLine() throws Exception {

	int    bytenum  =  0;
	StringBuffer buf;

	buf = new StringBuffer ();
	while (true) {
	    if (fgReadBufferLen == 0) {
		// Bytes are kept in fgReadBuffer between calls, so input typed past one newline is
		// returned by the next call without another read. The read blocks only this thread,
		// and only it sees the end of input, which available() does not tell.
		if (! Global.nonblocking) {
		    Thread.sleep(200); // ms
		}
		try {
		    fgReadBufferLen = System.in.read(fgReadBuffer, 0, 1024);
		} catch (IOException exc) {
		    throw new Exception("Can't read from command line in Utils.readLine (IO-exception)");
		}
	    }

	    // End of input (-1) returns the last unterminated line, then null; an empty read ends the
	    // session with an exception.
	    if (fgReadBufferLen == -1) {
		fgReadBufferLen = 0;
		return (buf.length() > 0) ? new String(buf) : null;
	    } else if (fgReadBufferLen == 0) {
		throw new Exception("Can't read from command line in Utils.readLine (bytenum = 0");
	    }

	    for (int ii = 0;ii < fgReadBufferLen;ii++) {
		int ca = fgReadBuffer[ii];

		if (ca == 8) {
		    bytenum = buf.length();
		    if (bytenum > 0) {
			buf.deleteCharAt(bytenum - 1);
		    }
		} else {
		    if ((ca != 13) && (ca != 10)) {
			buf.append((char)ca);
		    }
		    if (ca == 10) {
			int ii1;

			// Leftover bytes move to the front for the next call: for "ab\ncd", the newline is at
			// 2, "cd" moves to 0 and 1, fgReadBufferLen becomes 2, and "ab" is returned.
			ii ++;
			ii1 = 0;
			while (ii < fgReadBufferLen) {
			    // shift the bytes after the newline to the start of the buffer
			    fgReadBuffer[ii1] = fgReadBuffer[ii];
			    ii ++;
			    ii1 ++;
			}

			fgReadBufferLen = ii1;
			return new String(buf);
		    }
		}
	    }
	    // buffer consumed without a newline, read more
	    fgReadBufferLen = 0;
	}
    }

    public static String stripSh(String x) {
	int ll = x.length();

	// For names longer than four characters ending in ".sh", the directory (either / or \) and the
	// suffix are dropped: "/usr/bin/run.sh" gives ba "/usr/bin/run", the last '/' at 8, and "run";
	// "a.sh" comes back unchanged.
	if ((ll > 4) && (x.charAt(ll - 1) == 'h') && (x.charAt(ll - 2) == 's') && (x.charAt(ll - 3) == '.')) {
	    int i;

	    String ba = x.substring(0,ll - 3);
	    for (i = ba.length() - 1;(i >= 0) && (ba.charAt(i) != '\\') && (ba.charAt(i) != '/');i--) {
	    }

	    if (i != -1) {
		ba = ba.substring(i + 1);
	    }
	    return ba;
	}
	return x;
    }
}
