package COM.nornevel.sniffjdijdb;

/**
	Remove breakpoint.
*/

// syntactically identical to break
class Clear extends BreakOrClear {
    /**
     * CommandProcessor instantiates this no-argument constructor for "clear".
     */
    Clear() throws SyntaxException, Exception {
		super(false);
	}
	Clear(Breakpoint bp) throws SyntaxException, Exception {
		super(false, bp);
	}
}
