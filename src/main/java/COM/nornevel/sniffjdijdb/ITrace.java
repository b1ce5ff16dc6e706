/*
 * Command that switches the stepping granularity by setting Global.fgStepSize: on or min selects
 * STEP_MIN, and off or line selects STEP_LINE. undoIt restores the value saved when the command
 * was built.
 */
package COM.nornevel.sniffjdijdb;

class ITrace extends Command{

	/**
	 * Both fields start at the current global size, so with no argument doIt re-applies the size
	 * already in effect.
	 */
	private int fStepSize= Global.fgStepSize;
	private int fOldStepSize= Global.fgStepSize;

	ITrace() throws SyntaxException {
		if(Global.lexer.getNextToken()!=null)
		{
		 	fOldStepSize=  fStepSize;

			String p= Global.lexer.curString.toUpperCase();
			if(p.equals("ON") || p.equals("MIN")){
				fStepSize= com.sun.jdi.request.StepRequest.STEP_MIN ;
			}else if(p.equals("OFF") || p.equals("LINE")){
				fStepSize= com.sun.jdi.request.StepRequest.STEP_LINE ;
			}else{
				throw new SyntaxException("itrace [on|off] (unknown parameter)");
			}
		 }
	}


	ITrace(int stepSize){
		 fOldStepSize=  fStepSize;
		 fStepSize=stepSize;
	}


	void doIt() throws Exception{

			Global.fgStepSize= fStepSize;
	}

	void undoIt() throws Exception{
	Global.fgStepSize= fOldStepSize;
	}

}
