/*
 * Stops either one thread, chosen by index, or every thread of a named thread group in the
 * debugged VM. doIt first creates an exception object inside the target VM. It runs the String
 * constructor of RuntimeException on the current thread, or that of Exception if RuntimeException
 * is not found. The object is then passed to ThreadReference.stop.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

class Kill extends Command {
	private boolean killThread;
	private String groupName;
	private int threadId;

	Kill() throws SyntaxException {
		if (Global.lexer.getNextToken() == null) 
			throw new SyntaxException("kill <thread(group)> (no thread(group) defined)");
		// A numeric token selects a thread by index, and any other token is taken as a group name,
		// so a group whose name is all digits cannot be chosen this way.
		if (Global.lexer.tokenIsInt()) {
			this.threadId = Global.lexer.getCurInt();
			killThread = true;
		}
		else {
			groupName = Global.lexer.curString;
			killThread = false;
		}
	}

	Kill(int threadId) {
		killThread = true;
		this.threadId = threadId;
	}

	Kill(String groupName) {
		killThread = false;
		this.groupName = groupName;
	}

	void doIt() throws Exception {
		final ThreadReference cur = Global.actThread;
		ObjectReference exception = null;
		try {
			ClassObjectReference exClRef = Utils.findClass("java.lang.RuntimeException",true);
			if (exClRef == null)  {
				exClRef = Utils.findClass("java.lang.Exception",true);
			}
			final ClassType exClType = (ClassType)exClRef.reflectedType();
			final Method exClC = exClType.concreteMethodByName("<init>","(Ljava/lang/String;)V");
			if (exClC == null) {
				Utils.println("Internal: Can't find Constructor of exception class");
				return;
			}
			final List ceArgs = new Vector();
			ceArgs.add(Global.fgVm.mirrorOf("Thread killed."));
			// Invoking the constructor needs the current thread suspended at an event, which the
			// incompatible-state message below asks for.
			exception = exClType.newInstance(cur,exClC,ceArgs,ClassType.INVOKE_SINGLE_THREADED);
		}
		catch (IncompatibleThreadStateException itse) {
			Utils.println("Incompatible thread state: Please quarantee, that the current thread is suspended from a breakpoint, watchpoint or a step command.");
			return;
		}
		catch (Exception e) {
			Utils.println("Can't create exception for killing thread ("+e+").");
			return;
		}

		final Iterator it;
		if (!killThread) {
			it = Utils.AppendChildThreadGroups(Global.fgVm.topLevelThreadGroups()).iterator();
			while (it.hasNext()) { 
				final ThreadGroupReference currThreadGroup = (ThreadGroupReference)it.next();
				// Only the first group with this name is handled: the threads listed by its
				// ThreadGroupReference.threads are stopped and the method returns.
				if (!currThreadGroup.name().equals(groupName))  continue;
				final Iterator it2 = currThreadGroup.threads().iterator();
				while (it2.hasNext()) {
					final ThreadReference killed = (ThreadReference)it2.next();
					Utils.println("killing thread: " + killed.name());
					killed.stop(exception);
				}
				return;
			}
			Utils.println("invalid threadgroup: "+groupName);
			return;
		}
		ThreadReference tr = null;
		try {
			tr = Utils.getThreadByIndex(threadId);
		} catch (RunTimeException re) {
			Utils.println("Illegal thread id: "+threadId);
		} 
		// tr stays null both when the index lookup throws and when it finds nothing, so both cases
		// end here.
		if (tr == null) {
			Utils.println("Thread with Id "+threadId+" not found");
			return;
		}
		Utils.println("killing thread: " + tr.name()); 
		tr.stop(exception);
	}
}
