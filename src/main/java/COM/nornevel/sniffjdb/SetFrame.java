/*
 * Implements the frame command, which moves the active thread's current stack frame and can move
 * it back; doIt saves the old index for undoIt.
 */
package COM.nornevel.sniffjdb;

class SetFrame extends Command {
	private int oldlevel;
	private int level = 0;  //default: frame 1

	/**
	 * The user's number is 1-based and stored 0-based, so "frame 3" sets index 2; with no number,
	 * index 0 is kept.
	 */
	SetFrame() throws SyntaxException {
		if (Global.lexer.getNextToken() == null)
			return; //default value
		else if (Global.lexer.tokenIsInt())
			level = Global.lexer.getCurInt() - 1;
		else
			throw new SyntaxException("frame <number> (no level defined)");
	}

	/**
	 * Takes an index that is already 0-based, with no offset.
	 */
	SetFrame(int level) {
		this.level = level;
	}

	void doIt() throws Exception {
		if (Global.actThread == null)
			Utils.println("No current thread");
		else {
			// The old index is saved so undoIt can restore it. Failures are printed, not thrown.
			oldlevel = Global.actThread.getCurrentFrameIndex();
			try {
				Global.actThread.setCurrentFrameIndex(level);
				Utils.printPosition();
			} catch (IllegalAccessError e) {
				Utils.println("current thread not suspended");
			} catch (ArrayIndexOutOfBoundsException e) {
				Utils.println("end of stack");
			}
		}
	}

	void undoIt() throws Exception {
		if (Global.actThread != null)
			Global.actThread.setCurrentFrameIndex(oldlevel);
	}
}
