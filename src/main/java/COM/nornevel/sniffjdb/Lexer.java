/*
 * Splits one command line into tokens on demand. setString loads the line and resets the position.
 * Each getNextToken call skips whitespace and colons and returns the next run of other characters,
 * or null once the line is used up. getNextTokenWithColons keeps colons inside tokens, so "Foo:12"
 * stays one token instead of "Foo" and "12". pushBack makes the next call of either method return
 * the current token again, and tokenIsInt and getCurInt read curString.
 */
package COM.nornevel.sniffjdb;

class Lexer {
	public String input;
	public boolean tokenIsString = true;

	public Object curToken;
	public String curString;
	protected int curpos;
	protected int length;

	protected Object lastToken;
	protected String lastString;

	void setString(String s) {
		input = s;
		length = input.length();
		curpos = 0;
	}

	Object getNextToken() { 
		//unget problem solved
		if (lastToken != null) {
			curToken = lastToken;
			curString = lastString;
			lastToken = null;
			lastString = null;
			return curToken;
		}
		
		if (curpos == length)
			return atEnd();

		//skip whitespace and value separators
		while (curpos < length
			&& (Character.isWhitespace(input.charAt(curpos)) || (input.charAt(curpos) == ':')))
			curpos++;

		if (curpos == length)
			return atEnd();

		char[] word = new char[1024];
		int wordlen = 0;
		while (curpos < length
			&& !Character.isWhitespace(input.charAt(curpos))
			&& (input.charAt(curpos) != ':')) {
				word[wordlen] = input.charAt(curpos);
				wordlen++;
				curpos++;
	}

	curString = new String(word, 0, wordlen);
	curToken = curString;
	
	Dbg.print(10, "Lexer.getNextToken: curString= " + curString);
	return curToken;

	}

	Object getNextTokenWithColons() {
		//unget problem solved
		if (lastToken != null) {
			curToken = lastToken;
			curString = lastString;
			lastToken = null;
			lastString = null;
			return curToken;
		}
		
		if (curpos == length)
			return atEnd();

		//skip whitespace and NOT skipping value separators
		while (curpos < length	&& Character.isWhitespace(input.charAt(curpos)))
			curpos++;

		if (curpos == length)
			return atEnd();

		char[] word = new char[1024];
		int wordlen = 0;
		while (curpos < length
			&& !Character.isWhitespace(input.charAt(curpos))) {
			word[wordlen] = input.charAt(curpos);
			wordlen++;
			curpos++;
		}

		curString = new String(word, 0, wordlen);
		curToken = curString;
		
		Dbg.print(10, "Lexer.getNextToken: curString= " + curString);
		return curToken;
		
	}

	void pushBack() {
		lastToken = curToken;
		lastString = curString;
	}

	boolean tokenIsString() {
		return tokenIsString;
	}
	boolean tokenIsInt() {
		try {
			// A null curString, as after the end of the line, also throws NumberFormatException
			// and so yields false.
			Integer val = new Integer(curString);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * A non-numeric token gives -1, which callers cannot tell apart from the token "-1".
	 */
	int getCurInt() {
		int val;
		try {
			val = new Integer(curString).intValue();
		} catch (NumberFormatException e) {
			val = -1;
		}
		return val;
	}

	protected Object atEnd() {
		curToken = null;
		curString = null;
		return curToken;
	}
}
