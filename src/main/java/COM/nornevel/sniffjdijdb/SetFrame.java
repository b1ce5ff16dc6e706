package COM.nornevel.sniffjdijdb;

import com.sun.jdi.IncompatibleThreadStateException;

class SetFrame extends Command {

    private int level;
    private int oldlevel;

    SetFrame() throws SyntaxException {
	level = 1;
	if (Global.lexer.getNextToken() != null) {
	    if (Global.lexer.tokenIsInt()) {
		// Frame numbers are typed from 1 but stored from 0, so "frame 3" selects index 2.
		level = Global.lexer.getCurInt() - 1;
            }
	    else {
                throw new SyntaxException("frame <number> (no level defined)");
	    }
        }
    }

    SetFrame(int level) {
	this.level = level;
    }

    void doIt() throws Exception {
	if (Global.actThread == null) {
	    Utils.println("No current thread");
	    return;
	}

	// The old level is kept for undoIt; a bad index shows up as one of the errors caught below,
	// and the old level stays.
	oldlevel = Global.fgActThreadFrameIdx;
	try {
	    Global.fgActThreadFrameIdx = level;
	    Utils.printPosition();
	} catch (IncompatibleThreadStateException e) {
	    Global.fgActThreadFrameIdx = oldlevel;
	    Utils.println("current thread not suspended");
	} catch (IndexOutOfBoundsException e) {
	    Global.fgActThreadFrameIdx = oldlevel;
	    Utils.println("end of stack");
	}
    }

    void undoIt() throws Exception {
	Global.fgActThreadFrameIdx = oldlevel;
    }
}
