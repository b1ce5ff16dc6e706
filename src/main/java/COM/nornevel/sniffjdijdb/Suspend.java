/*
 * Suspends every thread of the active thread group, or the single thread selected by a numeric id,
 * and undoes itself by running a Resume for the same id.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.ThreadReference;

import java.util.Iterator;

class Suspend extends Command {

    /**
     * -1 means no id was given, which selects all threads.
     */
    private int threadId = -1;

    public Suspend() throws Exception {
        if (Global.lexer.getNextToken() != null) {
            if (Global.lexer.tokenIsInt()) {
               threadId = Global.lexer.getCurInt();
            } else {
                throw new SyntaxException("suspend [thread id] (no thread id defined)");
            }
        }
    }

    public Suspend(int threadId) throws Exception {
        this.threadId = threadId;
    }


    void doIt() throws Exception {
        if (threadId == -1) {
               // Ensures a valid group before actThreadGroup is read.
               Global.guaranteeValidThreadGroup();
               Iterator iter = Global.actThreadGroup.threads().iterator();
               while (iter.hasNext()) {
                ((ThreadReference)iter.next()).suspend();
            }
            Utils.println("All applicatory threads suspended." );

        } else {
                try {
                    // A RunTimeException from the lookup is reported as an illegal id and not
                    // passed on.
                    Utils.getThreadByIndex(threadId).suspend();
                } catch (RunTimeException ee) {
                    Utils.println("Illegal thread id: " + threadId);
                }
        }
    }

    void undoIt() throws Exception {
        // The same id, -1 included, is passed to Resume.
        new Resume(threadId).doIt();
    }
}
