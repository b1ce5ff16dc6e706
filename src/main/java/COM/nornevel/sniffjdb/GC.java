/*
 * Runs the debugger's garbage collection, passing the current thread group and current thread as a
 * two-element array, then reports completion.
 */
package COM.nornevel.sniffjdb;

import sun.tools.debug.RemoteObject;

class GC extends Command
{
  void doIt () throws Exception
  {
    RemoteObject[] tab = new RemoteObject[2];
    tab[0] = Global.actThreadGroup;
    tab[1] = Global.actThread;
    Global.debugged.gc (tab);
    Utils.println ("garbage collection done");
  }
}
