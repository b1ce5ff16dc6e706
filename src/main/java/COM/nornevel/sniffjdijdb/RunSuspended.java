/*
 * Launches like Run but leaves the new VM suspended, because DoResume returns false.
 */
package COM.nornevel.sniffjdijdb;

class RunSuspended extends Run {

        RunSuspended() throws SyntaxException, Exception
        {
	    super();
	}

        protected boolean DoResume() {
	    return false;
	}
}
