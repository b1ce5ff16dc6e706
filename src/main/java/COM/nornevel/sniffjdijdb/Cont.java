/*
 * Resumes every thread of the attached target VM, or prints a message when no VM is attached.
 */
package COM.nornevel.sniffjdijdb;

class Cont extends Command {
  Cont() {
  }

  void doIt() throws Exception {
    if (Global.fgVm != null) {
        Global.fgVm.resume();
     }
     else {
        Utils.println("Can't continue, because VirtualMachine is not available.");
     }
  }
}
