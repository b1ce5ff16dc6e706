/*
 * Implements the step command. The constructor reads an optional direction of in, over or out from
 * the lexer and defaults to in. doIt replaces any step request with one on the active thread,
 * using Global.fgStepSize, then resumes the VM.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.request.DuplicateRequestException;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.StepRequest;

import java.util.List;
import java.util.Vector;

class Step extends Command {

    /**
     * Used when no word follows step.
     */
    private int fStepType = StepRequest.STEP_INTO;


    Step() throws Exception {
        if (Global.lexer.getNextToken() != null) {
            // Matched without regard to case, so OVER works; any other word is a syntax error.
            String arg = Global.lexer.curString.toLowerCase();
            if (arg.equals("out")) {
                fStepType = StepRequest.STEP_OUT;
            } else if (arg.equals("in")) {
                fStepType = StepRequest.STEP_INTO;
            } else if (arg.equals("over")) {
                fStepType = StepRequest.STEP_OVER;
            } else {
                throw new SyntaxException("step " + arg + " ???");
            }
        }
    }

    /**
     * Lets subclasses set the direction without reading the lexer.
     */
    protected Step(int steptype) {
        fStepType = steptype;
    }


    void doIt() throws Exception {
        if (Global.actThread == null) {
            Utils.println("Nothing suspended." );
            return;
        }

        // Only one step request may be active at a time
        List stepReqs = Global.fgEReqManager.stepRequests();
        if (stepReqs.size() > 0) {
               // JDI throws DuplicateRequestException when a thread already has a step request, so
               // the old requests are removed first.
               Global.fgEReqManager.deleteEventRequests(new Vector(stepReqs));
        }

        try {
               EventRequest req = Global.fgEReqManager.createStepRequest(
                                       Global.actThread, Global.fgStepSize, fStepType);
            req.addCountFilter(1);  // next step only
            req.enable();
            // Resumes every thread of the VM, not only the stepping one.
            Global.fgVm.resume();
        } catch (DuplicateRequestException e) {
            // The VM is not resumed on this path.
            Utils.println ("There is already a step command active");
        }
    }

}
