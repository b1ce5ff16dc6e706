package COM.nornevel.sniffjdijdb;

/**
*  Command up
*/
class Up  extends Command {
  private int count = 1;
  private int moved = 0;
  
  Up() throws SyntaxException {
	
    // Without an argument the command moves up one frame.
    if (Global.lexer.getNextToken() != null){
    	if(Global.lexer.tokenIsInt())
	  		count = Global.lexer.getCurInt();
	  	else 
	    	 throw new SyntaxException("up [n frames] (no level defined)");
	}
  }

  Up(int level) {
  	 count = level;
  }
  
  void doIt() throws Exception {
  	if( Global.actThread == null ) {
  	  	Utils.println("No current thread"); 
	} else {
	    // Higher indices are callers. The index is capped at the last frame: with 5 frames at
	    // index 3, up 4 gives 7, capped to 4.
	    Global.fgActThreadFrameIdx+=count;
	    moved = count;
	    if (Global.actThread.frameCount() <= Global.fgActThreadFrameIdx){
	    	moved -= Global.fgActThreadFrameIdx - (Global.actThread.frameCount()-1);
	    	Global.fgActThreadFrameIdx = Global.actThread.frameCount()-1;
	    	Utils.println("end of stack"); 
		}
    	Utils.printPosition();
    }
  }
  
  void undoIt() throws Exception {
  	// Undo moves down by the frames moved, also when the move up was capped at the end of the stack.
  	new Down(moved).doIt();
  }
}
