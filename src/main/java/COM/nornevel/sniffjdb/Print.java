/*
 * Shows a variable-dump view for the expression typed after print, split at "." and "[" for
 * VarDumpFrame.New, then blocks five seconds.
 */
package COM.nornevel.sniffjdb;

import java.util.StringTokenizer;

class Print extends Command {
	
	protected String specification;
	protected boolean expandTop = false;

	Print() {
		//cut off the command from the actual Input
		int dex = 0;		
		
		if(Global.lexer.input.length() < 7)
			this.specification = "";
		else {
			// The first six characters count as the command and one separator. "print *a.b" sets
			// expandTop and keeps "a.b". A line under seven characters leaves an empty expression,
			// which print rejects.
			if(Global.lexer.input.charAt(6)=='*') {
				dex = 1;
				expandTop = true;			
			}
			this.specification = Global.lexer.input.substring(6+dex);
		}
	}
	Print(String specification) {
		this.specification = specification;
	}
	

	void doIt() throws Exception {	
		print();
	} 

	boolean print() throws Exception, NoSuchFieldException {
		if (specification == null)
			specification = "";

		// Delimiters come back as tokens, so "a.b[0]" yields a, ., b, [ and 0].
		StringTokenizer st = new StringTokenizer(specification, ".[", true);
		if (!st.hasMoreTokens())
			throw new SyntaxException(
				"print <expression> (no expression defined)");

		VarDumpFrame.New(st, specification, Global.actThread, expandTop);		

		//sleep 5 s
		Thread.sleep(5000);
		
		return true;
	}

}
