/*
 * Implements the where command, which prints stack dumps for the current thread, for a thread
 * chosen by id, or for every thread of the active thread group.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.ThreadReference;

import java.util.Iterator;
import java.util.List;

class Where extends Command {
    /**
     * -1 means no thread id was given.
     */
    private int		threadId = -1;
    private boolean	all = false;

    /**
     * Parses the optional argument: no token keeps the defaults, an integer becomes the thread id,
     * and any other word except "all" throws a SyntaxException, so "where foo" is rejected.
     */
    Where() throws SyntaxException {
	if (Global.lexer.getNextToken() == null) {
	    return;
	}
	if (Global.lexer.tokenIsInt()) {
	    threadId = Global.lexer.getCurInt();
	    return;
	}
	if (!Global.lexer.curString.equals("all")) {
	    throw new SyntaxException("where [thread id] | all (no thread id defined)");
	}
	all = true;
    }

    Where(int threadId, boolean all) {
	this.threadId = threadId;
	this.all = all;
    }

    void doIt() throws Exception {
	// all dumps every thread of the active group, else the current or given thread is dumped.
	if (all) {
	    // Called first so that actThreadGroup can be used before its threads are listed.
	    Global.guaranteeValidThreadGroup();
	    List threads = Global.actThreadGroup.threads();
	    for(Iterator iter = threads.iterator(); iter.hasNext(); ) {
		ThreadReference thread = (ThreadReference)iter.next();
		Utils.println("");
		Utils.println(thread.name() + ": ");
		Utils.DumpStack(thread);
	    }
	} else if (threadId == -1) {
	    if (Global.actThread == null) {
		Utils.println("no current thread and no thread id specified");
	    } else {
		Utils.DumpStack(Global.actThread);
	    }
	} else { // user specified thread id
	    try {
		ThreadReference thread = Utils.getThreadByIndex(threadId);
		Utils.DumpStack(thread);
	    } catch (RunTimeException e) {
		Utils.println("Illegal thread id: " + threadId);
	    }
	}
    }

}
