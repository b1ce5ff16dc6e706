/*
 * Detaching closes the GUIs, clears each Global VM field, deactivates and dumps the breakpoints,
 * disposes the VM and turns on reloading. The target process keeps running.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.VirtualMachine;

/*
 * to detach means to close a VM but not to stop it
 */

class Detach extends Command {
  Detach() {    
  }

  void doIt() {
    // The VM is kept in a local because Global.fgVm is cleared before dispose is called.
    VirtualMachine vm = Global.fgVm; 

    if (vm != null) {

      Utils.CloseGUIs();
    
      Global.fgVm = null;
      Global.fgVmArgs = null;
      Global.fgEReqManager = null;
      Global.fgEvtHandler = null;

      Global.fgDefClassLoader = null;

      Global.fgProcess = null;

      Global.actThread = null;
      Global.actThreadGroup = null;

      Global.breakPointHolder.DeactivateBPs();
      SniffJdb.DumpBreakpoints();

      vm.dispose();

      SniffJdb.SetReloading(true);
    }
    else {
      // With no VM, the breakpoints are still dumped before the NullPointerException is thrown.
      SniffJdb.DumpBreakpoints();
      throw new NullPointerException("VM not loaded !");
    }
  }
}
