/*
 * A step command that always steps out and reads no arguments.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.request.StepRequest;

class StepOut extends Step {

    StepOut() {
        super(StepRequest.STEP_OUT);
    }
}
