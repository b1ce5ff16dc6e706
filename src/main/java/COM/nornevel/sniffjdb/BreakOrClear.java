/*
 * Parses and runs both the break (or stop) command and the clear command, with the stop flag
 * choosing which. The constructor that reads from the lexer fills className plus either methodName
 * or line. doIt then sets or clears that breakpoint on the remote class and resyncs
 * Global.breakPointHolder with the debugger's list. A null className makes doIt list breakpoints
 * instead, and done lets undoIt run the inverse command on the same target.
 */
package COM.nornevel.sniffjdb;

import sun.tools.debug.RemoteClass;
import sun.tools.debug.RemoteField;

class BreakOrClear extends Command {
    private   String  className; // null cause breakpointlist
    private   String  methodName; // null cause breakpoint at linenumber
    private   int     line = -1; // linenumber or -1 for class
    /**
     * Set only after a successful set or clear; undoIt does nothing while it is false.
     */
    private   boolean done;
    private   boolean stop;      // true := stop; // false := clear
    private   boolean again = false; // stop again reloads all bps

BreakOrClear(boolean stop) throws SyntaxException, Exception {
	this.stop = stop; // overkill. Better to write two classes and factor out this common local.

	// With no argument, className stays null, so doIt lists the breakpoints.
	if( Global.lexer.getNextToken() != null ) {
	    if( Global.lexer.curString.equals("at") ) {
		if( Global.lexer.getNextToken() != null ) {
		    className = Global.lexer.curString;
		    if( ! Utils.isLegalClassName(className) ) {
  	        throw new SyntaxException(
  	            "same command with legal java class name" +
  	            " (illegal class name: " + className + ")");
		    }
		    if( Global.lexer.getNextToken() != null && Global.lexer.tokenIsInt() ) {
			line = Global.lexer.getCurInt();
			return;
		    }
		}
	    } else if( Global.lexer.curString.equals("in") ) {
		if( Global.lexer.getNextToken() != null ) {
		    String  s = Global.lexer.curString;
		    int     i;
		    // Scans backwards for the last dot, so 'in a.b.C.m' gives class a.b.C and method m; a
		    // name with no dot past index 0 falls through to the usage error.
		    for(i = s.length() - 1; i > 0; i--)
			if( s.charAt(i) == '.' )
			    break;
		    if( i > 0 ) {
			className  = s.substring(0, i);
			methodName = s.substring(i+1);
			if( ! Utils.isLegalClassName(className) ) {
  	        throw new SyntaxException(
  	            "same command with legal java class name" +
  	            " (illegal class name: " + className + ")");
			}
			return;
		    }
		}
	    } else if( Global.lexer.curString.equals("again")) {
		// Only break acts on this flag; for clear, className stays null, so doIt just lists
		// breakpoints.
		again = true;
		return;
	    } else {
		String  s = Global.lexer.curString;

		// check if breakpoint of Java source file was requested
		int     len = s.length();
		if( len > 5 &&
		    s.charAt(len-5) == '.' && s.charAt(len-4) == 'j' &&
		    s.charAt(len-3) == 'a' &&
		    s.charAt(len-2) == 'v' && s.charAt(len-1) == 'a' ) {
		    if( Global.lexer.getNextToken() != null && Global.lexer.tokenIsInt() ) {
			// convert table filename:line in classname:line
			RemoteClass[] rcs = Global.debugged.listClasses();
			line = Global.lexer.getCurInt();
			for(int i=0; i < rcs.length; i++) {
				RemoteClass rc = rcs[i];
				if( rc.getSourceFileName().equals(s) ) {
					if( rc.setBreakpointLine(line).equals("") ) {
				// since setbreakpoint goes immediately remove them here
				// to leave the world same as it was before the call.
						className = rc.getName();
						// dual code, should be factored out to an own method
            if( ! Utils.isLegalClassName(className) ) {
              throw new SyntaxException(
              "same command with legal java class name" +
              " (illegal class name: " + className + ")");
            }
						// The trial breakpoint is removed at once, so parsing leaves the debugger
						// unchanged; doIt sets it again later.
						rc.clearBreakpointLine(line);
						return;
					}
				}
			}
		    }		
		} else if( Global.lexer.getNextToken() != null ) {
		    // breakpoint at a line number of a given class
		    if( Global.lexer.tokenIsInt() ) {
			className  = s;
			if( ! Utils.isLegalClassName(className) ) {
  	        throw new SyntaxException(
  	            "same command with legal java class name" +
  	            " (illegal class name: " + className + ")");
			}
			line = Global.lexer.getCurInt();
			return;
		    }
		} else {
		    // method in a given class
		    if( s.charAt(0) == '\'' )
			s = s.substring(1, s.length()-1);    // remove quotes
		    int i = Utils.rindex(s, '.');
		    if( i > 0 ) {
			methodName = s.substring(i+1);
			className  = s.substring(0, i);
			if( ! Utils.isLegalClassName(className) ) {
  	        throw new SyntaxException(
  	            "same command with legal java class name" +
  	            " (illegal class name: " + className + ")");
			}
			return;
		    }		
		}
	    } 
	    // Every form that did not return ends here: a missing or non-integer line, no dot, or a
	    // source file that no class accepts.
	    className = null;
	    if( stop )
		throw new SyntaxException("stop <class id>:<line> or stop <class id>.<method>");
	    else
		throw new SyntaxException("clear at <class id>:<line> or clear in <class id>.<method>");
	}
}
BreakOrClear(boolean stop, String className, String methodName) throws SyntaxException {
    this.stop = stop;
    this.className = className;
    if( ! Utils.isLegalClassName(className) ) {
  	throw new SyntaxException(
  	    "same command with legal java class name" +
  	    " (illegal class name: " + className + ")");
    }
    
    this.methodName = methodName;
}
BreakOrClear(boolean stop, String className, int line) throws SyntaxException {
    this.stop = stop;
    this.className = className;
    if( ! Utils.isLegalClassName(className) ) {
  	throw new SyntaxException(
  	    "same command with legal java class name" +
  	    " (illegal class name: " + className + ")");
    }
    
    this.line = line;
}
void doIt() throws Exception {
    String  msg;

    // Break again sets every recorded breakpoint again through the holder, instead of acting on a
    // single target.
    if( stop && again) {
	Global.breakPointHolder.reloadBreakPoints();
	return;
    }

    done = false;
    if( className == null ) {
	new ListBreakpoints().doIt();
	return;
    }

    RemoteClass rc = Utils.findClass(className);
    if( rc == null ) {
	Utils.println("invalid class name: " + className);
	return;
    }
    if( line != -1 ) {
	if( stop )
	    msg = rc.setBreakpointLine(line);
	else
	    msg = rc.clearBreakpointLine(line);
	// A non-empty message from the remote class means failure; it is printed and done stays false.
	if( msg.length() > 0 ) {
	    Utils.println(msg);
	    return;
	}
	// Resyncs the holder with the debugger's list, which numbers new entries and reports deleted
	// ones.
	Global.breakPointHolder.updateBreakPoints();
    } else {
	RemoteField meth;
	try {
	    meth = rc.getMethod(methodName);
	} catch(NoSuchMethodException e) {
	    Utils.println("invalid method name: " + className + "." + methodName);
	    return;
	}
	if( stop )
	    msg = rc.setBreakpointMethod(meth);
	else
	    msg = rc.clearBreakpointMethod(meth);
	if( msg.length() > 0 ) {
	    Utils.println(msg);
	    return;
	}
	// Passing the method name lets the holder attach it to the one new BreakPoint record this call
	// creates.
	Global.breakPointHolder.updateBreakPoints(methodName);
    }
    done = true;
}
 /**
   *	undo last break or clear operation 
 **/
void undoIt() throws Exception {
	if( done ) {
	    BreakOrClear bc;

	    // Builds the opposite operation on the same target, so undoing a break clears it and
	    // undoing a clear sets it again.
	    if( line != -1 ) 
		bc = new BreakOrClear(! stop, className, line);
	    else 
		bc = new BreakOrClear(! stop, className, methodName);

	    bc.doIt();
	}
 }
}
