/*
 * Turns instruction tracing on or off in the debugged process. The parsing constructor defaults to
 * on when no argument follows, takes "on" as on and any other word as off. undoIt sends the
 * opposite setting.
 */
package COM.nornevel.sniffjdb;

class ITrace extends Command
{
  private boolean on = true;

  ITrace () throws SyntaxException
  {
    if (Global.lexer.getNextToken () == null) return;

    if (Global.lexer.curString.equals ("on"))
      {
	on = true;
      } else {
	on = false;
      }
  }

  ITrace (boolean o)
  {
    on = o;
  }

  void doIt () throws Exception
  {
    Global.debugged.itrace (on);
  }

  void undoIt () throws Exception
  {
    Global.debugged.itrace (!on);
  }
}
