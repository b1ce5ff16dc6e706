/*
 * Selects the current thread by index or by name within the current thread group and resets the
 * current frame to the top one; undoIt restores the thread that was replaced.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.ThreadReference;

class SetThread extends Command {

    private int id;
    private String fStringId;
    private ThreadReference old = null;

    SetThread() throws SyntaxException {
	if (Global.lexer.GetRest() == null) {
            throw new SyntaxException("thread <thread id> (no thread id defined)");
	}

	// Any non-numeric token becomes a thread name, and id -1 then marks the name case.
	if (Global.lexer.tokenIsInt()) {
	    id = Global.lexer.getCurInt();
	    fStringId = null;
	} else {
	    id = -1;
	    fStringId = Global.lexer.curString;
	}
    }

    SetThread(int id) {
	this.id = id;
	fStringId = null;
    }

    SetThread(String fStringId) {
	this.id = -1;
	this.fStringId = fStringId;
    }

    void doIt() throws Exception {
	Global.guaranteeValidThreadGroup();
	try {
	    old = Global.actThread;
	    if (fStringId == null) {
		Global.actThread = Utils.getThreadByIndex(id);
	    } else {
		Global.actThread = Utils.getThreadByName(fStringId);
	    }
	    Global.fgActThreadFrameIdx = 0;
	} catch (RunTimeException e) {
	    // Reached when the lookup fails, leaving Global.actThread unchanged.
	    if (fStringId != null) {
		Utils.println("Thread " + fStringId + " not found.");
	    } else {
		Utils.println("Thread " + id + " not found.");
	    }
	}
    }

    void undoIt() {
	if (old != null) {
	    Global.actThread = old;
	    // The frame index goes back to 0, not to the index in use before.
	    Global.fgActThreadFrameIdx = 0;
	}
    }
}
