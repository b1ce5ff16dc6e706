/*
 * Command that prints the visible variables of the selected frame of the current thread, method
 * arguments first and then the other locals, each with its type, name and value.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.NativeMethodException;
import com.sun.jdi.StackFrame;

import java.util.Iterator;
import java.util.List;

class Locals extends Command {
	void doIt() throws Exception {
		if (Global.actThread == null) {
			Utils.println("no default thread: use the \"thread\" command first.");
		} else {
			StackFrame frame=null;
			List vars=null;
			try {
				// The frame index comes from Global and is reset to 0, the top frame, whenever an
				// event handler changes the current thread.
				frame = Global.actThread.frame(Global.fgActThreadFrameIdx);
				vars = frame.visibleVariables();
			} catch (NativeMethodException e) {
				Utils.println("Thread in native method, can't get local variables.");
			} catch (AbsentInformationException e) {
				Utils.println("no local variables: try compiling with -g");
			} catch (IllegalThreadStateException ise) {
				Utils.println("Illegal thread state, please suspend thread first");
			} catch (IndexOutOfBoundsException io) {
				Utils.println("Can't get local variables (no stackframe available)");
			} catch (Exception eg) {
				Utils.println("Can't get local variables because of "+eg);
			}
			// Any failure above leaves vars null, so its message is followed by this one as well.
			if ((vars==null)||(vars.size()==0)) {
				Utils.println("no local variables found");
			} else {
				Utils.println("Method Arguments:");
				Iterator it = vars.iterator();
				while (it.hasNext()) {
					final LocalVariable var = (LocalVariable)it.next();
					if (var.isArgument()) {
						Utils.println("  " + var.typeName() +
	      				" " + var.name() +
	       				" = " + frame.getValue(var));
					}
				}
				Utils.println("Local Variables:");
				// A second pass over the same list keeps arguments and locals in separate groups,
				// each in the order visibleVariables gave.
				it = vars.iterator();
				while (it.hasNext()) {
					final LocalVariable var = (LocalVariable)it.next();
					if (!var.isArgument()) {
						Utils.println("  " + var.typeName() +
	       				" " + var.name() +
	       				" = " + frame.getValue(var));
					}
				}
			}
		}
	}
}
