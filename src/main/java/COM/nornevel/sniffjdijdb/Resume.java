/*
 * Resumes one thread chosen by index or, with no id, every thread of the current thread group;
 * undoIt hands the same id to Suspend.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.ThreadReference;

import java.util.Iterator;

class Resume extends Command {

    /**
     * -1 marks the all-threads case; an explicit id comes from the parsed token or the int
     * constructor.
     */
    private int threadId = -1;

    Resume() throws Exception 
    {
	if (Global.lexer.getNextToken() != null) {
	    if (Global.lexer.tokenIsInt()) {
		threadId = Global.lexer.getCurInt();
            } else {
                throw new SyntaxException("resume [thread id] (no thread id defined)");
	    }
        }
    }

    Resume(int threadId) throws Exception {
	this.threadId = threadId;
    }

    void doIt() throws Exception {
	if (threadId == -1) {
	    Global.guaranteeValidThreadGroup();
	    for (Iterator iter = Global.actThreadGroup.threads().iterator();
		 iter.hasNext(); ) {
		ThreadReference thr = (ThreadReference)iter.next();
		thr.resume();
	    }
	    Utils.println("All applicatory threads resumed.");
	} else {
	    // An unknown index arrives as this package's checked RunTimeException and is reported
	    // instead of propagated.
	    try {
		Utils.getThreadByIndex(threadId).resume();
	    } catch (RunTimeException e) {
		Utils.println("Illegal thread id: "+ threadId);
	    }
	}
    }

    void undoIt() throws Exception {
	new Suspend(threadId).doIt();
    }
}
