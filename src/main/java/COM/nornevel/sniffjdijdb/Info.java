/*
 * Maps info break, info locals and info display to the matching command, ignoring case. With any
 * other word or no word, doIt does nothing.
 */
package COM.nornevel.sniffjdijdb;

class Info extends Command{

	Info() {
		if(Global.lexer.getNextToken()!=null){
			String str= Global.lexer.curString;
			if( str.toLowerCase().equals("break")) {
				cmd= new ListBreakpoints(true);
			}else if( str.toLowerCase().equals("locals")) {
				cmd= new Locals();
			}else if( str.toLowerCase().equals("display")) {
				cmd= new Display();
			}
		}
	}
	Command cmd=null;
	void doIt() throws Exception
	{
		if(cmd!=null){ cmd.doIt();	}
	}
};
