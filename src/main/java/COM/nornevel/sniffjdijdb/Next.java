package COM.nornevel.sniffjdijdb;

import com.sun.jdi.request.StepRequest;

/**
 * Same as "step over", but reads no arguments from the lexer.
 */
class Next extends Step {
	Next() {
		super(StepRequest.STEP_OVER);
	}
}
