/*
 * Command that sets a breakpoint: both constructors pass true as the stop flag to BreakOrClear,
 * which does all parsing and work.
 */
package COM.nornevel.sniffjdijdb;

/**
 * Set a breakpoint.
 */
class Break extends BreakOrClear {


    Break() throws SyntaxException, Exception {
		super(true);
    }
    
    Break(Breakpoint bp) throws SyntaxException, Exception {
		super(true, bp);
    }
}
