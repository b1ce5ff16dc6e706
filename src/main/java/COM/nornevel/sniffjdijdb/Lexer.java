/*
 * Splits one command line, set with setString, into string tokens held in curToken and curString,
 * advancing curpos through the input. getNextToken treats whitespace and colons as separators, and
 * getNextTokenWithColons treats only whitespace as a separator. GetRest returns the rest of the
 * line or one quoted string. pushBack makes the next call of any of these return the current token
 * again.
 */
package COM.nornevel.sniffjdijdb;

class Lexer {
	public String input;
	public Object curToken;
    protected Object lastToken = null;
	public String curString;
    protected String lastString = null;
	public boolean tokenIsString = true;
    protected int curpos;
    protected int length;

	Object GetRest() {
		if (lastToken != null) {
			curToken = lastToken;
			curString = lastString;
			lastToken = null;
			lastString = null;
			return curToken;
		}
		if (curpos == length) return atEnd();
	
		while ((curpos < length) &&
		Character.isWhitespace(input.charAt(curpos))) {
			curpos++;
		}
		if (curpos == length) return atEnd();

		boolean isString=false;
		if (input.charAt(curpos) == '"') {
			isString=true;
			curpos++;
		}
		if (curpos==length) return atEnd();

		char [] token = new char[length];
		int tokenLen = 0;

		// Unquoted, everything to the end of the input is taken, spaces included, so '  foo bar'
		// gives 'foo bar'. Quoted, reading stops before the closing quote, which is left unread,
		// and a missing closing quote reads to the end.
		while ((curpos < length) &&
		(!isString||(input.charAt(curpos) != '"'))) {
			token[tokenLen++] = input.charAt(curpos);
			curpos++;
		}
		curString = new String(token, 0, tokenLen);
		curToken = curString;
		Dbg.print(10, "Lexer.getRest: curString= " + curString); 
		return curToken;
	}
	
    protected Object atEnd() {
		curToken = null;
		curString = null;
		return curToken;
    }

    int getCurInt() {
		int value;
		try {
	    	value = Integer.valueOf(curString).intValue();
		} catch (NumberFormatException e) {
	    	// A non-numeric token also gives -1, so the text -1 and bad text look the same.
	    	value = -1;
		}
		return value;
    }

    Object getNextToken() {
		if (lastToken != null) {
			curToken = lastToken;
			curString = lastString;
			lastToken = null;
			lastString = null;
			return curToken;
		}
		if (curpos == length) return atEnd();

		// For 'stop at Foo:12', successive calls return stop, at, Foo and 12, while
		// getNextTokenWithColons would return Foo:12 as one token.
		while ((curpos < length) &&
	      	(Character.isWhitespace(input.charAt(curpos)) ||
	       		(input.charAt(curpos)==':'))) {
	    	curpos++;
		}
		if (curpos == length) return atEnd();

		char [] token = new char[length];
		int tokenLen = 0;

		while ((curpos < length) &&
	      	(!Character.isWhitespace(input.charAt(curpos)) &&
		    	(input.charAt(curpos)!=':'))) {
	    	token[tokenLen++] = input.charAt(curpos);
	    	curpos++;
		}
		curString = new String(token, 0, tokenLen);
		curToken = curString;
		Dbg.print(10, "Lexer.getNextToken: curString= " + curString); 
		return curToken;
    }

	Object getNextTokenWithColons() {
		if (lastToken != null) {
			curToken = lastToken;
			curString = lastString;
			lastToken = null;
			lastString = null;
			return curToken;
		}
		if (curpos == length) return atEnd();

		while ((curpos < length) &&
	  			(Character.isWhitespace(input.charAt(curpos))) ) {
	   		curpos++;
		}
		if (curpos == length) return atEnd();

		char [] token = new char[length];
		int tokenLen = 0;

		while ((curpos < length) &&
	   		(!Character.isWhitespace(input.charAt(curpos))) ) {
	   		token[tokenLen++] = input.charAt(curpos);
	   		curpos++;
		}
		curString = new String(token, 0, tokenLen);
		curToken = curString;
		Dbg.print(10, "Lexer.getNextToken: curString= " + curString); 
		return curToken;
	}

	void pushBack() {
		lastToken = curToken;
		lastString = curString;
    }

	void setString(String inputString) {
		// A pushed-back token is not cleared here, so it is still returned first after new input
		// is set.
		input = inputString;
		length = input.length();
		curpos = 0;
	}

    boolean tokenIsInt() {
		try {
			Integer.valueOf(curString).intValue();
			return true;
		} catch (NumberFormatException e) {
	    	return false;
		}
    }
    boolean tokenIsString() {
		return tokenIsString;
    }
}
