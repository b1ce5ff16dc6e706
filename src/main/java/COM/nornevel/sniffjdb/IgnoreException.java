/*
 * A CatchException with its ignore flag set, whose state change tells the remote class to ignore
 * exceptions. Undoing it runs a fresh CatchException for the same exception name, and does nothing
 * when no name was given.
 */
package COM.nornevel.sniffjdb;

import sun.tools.debug.RemoteClass;

class IgnoreException extends CatchException
{
  IgnoreException ()
  {
    ignore = true;
  }

  IgnoreException (String classname)
  { 
    super (classname);
    ignore = true;
  }

  void undoIt () throws Exception
  {
    if (exceptionName != null)
      (new CatchException (exceptionName)).doIt ();
  }

  void changeCatchState (RemoteClass c) throws Exception
  {
    c.ignoreExceptions ();
  }
}
