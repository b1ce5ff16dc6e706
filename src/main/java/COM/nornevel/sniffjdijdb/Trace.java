package COM.nornevel.sniffjdijdb;

import com.sun.jdi.VirtualMachine;

/**
* Command trace: set VM debug tracing level
*/
class Trace  extends Command {
	/**
	 * A new command always starts at TRACE_NONE, so fOldMode saved in the constructors is
	 * TRACE_NONE, and undo turns tracing off.
	 */
	private int          fMode = VirtualMachine.TRACE_NONE;
	private int					 fOldMode;
	Trace() throws SyntaxException {
		// With no argument fMode stays TRACE_NONE, i.e. no tracing. An empty token is also accepted
		// as none.
		if (Global.lexer.getNextToken() != null){
			String cmd = Global.lexer.curString.toUpperCase();
			fOldMode = fMode; //support undo command
			if( cmd.equals("ON") || cmd.equals("ALL") ) {
				fMode = VirtualMachine.TRACE_ALL;
			} 
			else if( cmd.equals("") || cmd.equals("OFF") || cmd.equals("NONE") ) {
				fMode = VirtualMachine.TRACE_NONE;
			}
			else if( cmd.equals("EVENTS") ) {
				fMode = VirtualMachine.TRACE_EVENTS;
			}
			else if( cmd.equals("OBJREFS") ) {
				fMode = VirtualMachine.TRACE_OBJREFS;
			}
			else if( cmd.equals("RECEIVES") ) {
				fMode = VirtualMachine.TRACE_RECEIVES;
			}
			else if( cmd.equals("REFTYPES") ) {
				fMode = VirtualMachine.TRACE_REFTYPES;
			}
			else if( cmd.equals("SENDS") ) {
				fMode = VirtualMachine.TRACE_SENDS;
			}
			else
				throw new SyntaxException("trace [|all|none|events|objrefs|receives|reftypes|sends] (unknown parameter)");
		}
	}
	
	Trace(int mode) {
		fOldMode = fMode; //support undo command
		fMode = mode;
	}

	void doIt() throws Exception {
  		// Needs a connected VM in Global.fgVm.
  		Global.fgVm.setDebugTraceMode(fMode);
	}
	
	void undoIt() throws Exception {
  		Global.fgVm.setDebugTraceMode(fOldMode);
	}
}
