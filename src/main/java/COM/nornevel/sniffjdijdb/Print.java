/*
 * Command that hands an expression to VarDumpFrame.New for the current thread. The expression is
 * split at dots and brackets, which are kept as tokens, so a.b[2] gives a, ., b, [ and 2].
 */
package COM.nornevel.sniffjdijdb;

import java.util.StringTokenizer;

class Print extends Command {
  	protected String specification;
	protected boolean expandTop=false;

  	Print() {
    	final int i;
		if (Global.lexer.input.length()<7) {
			specification="";
		}
		else {
			// Index 6 is the first character after the six-character 'print '. 'print *a.b' sets
			// expandTop and leaves a.b, while input under 7 characters gives an empty
			// specification, which print rejects.
			i = (Global.lexer.input.charAt(6)=='*')?1:0;
			expandTop=!(i==0);
			specification = Global.lexer.input.substring(6+i);
		}
  	}

  	Print(String specification) {
		this.specification = specification;
  	}

  	void doIt() throws Exception {
		print();
  	}

    boolean print() throws Exception, NoSuchFieldException {
		if (Global.fgVm == null) throw new NullPointerException("VM not loaded !");
		if (specification==null) specification="";
		final StringTokenizer st = new StringTokenizer(specification,".[",true);
	
		if (!st.hasMoreTokens()) {
	    	throw new SyntaxException("print <expression> (no expression defined)");
		}
		VarDumpFrame.New(st, specification, Global.actThread, expandTop);
		return true;
    }
}
