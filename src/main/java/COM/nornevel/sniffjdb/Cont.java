package COM.nornevel.sniffjdb;

import sun.tools.debug.RemoteThread;

/**
 * Continues the running of all threads in the current thread group.
 */
class Cont extends Command {
void doIt() throws Exception {
    if (Global.actThread == null) {
	Utils.println("Nothing to continue.");
	return;
    }
    // Every thread in the current group is continued, not just the current one.
    Global.guaranteeValidThreadGroup();
    RemoteThread[] threads = Global.actThreadGroup.listThreads(true);
    for (int i=0; i< threads.length; i++)
	threads[i].cont();

    // The frame index is reset so later commands start from the top frame.
    Global.actThread.resetCurrentFrameIndex();
}
}
