package COM.nornevel.sniffjdb;

/**
 * Displays (like Print) but not only before a single step.
 * It shows the value after every step and breakpoint.
 */
class Display extends Command {
    public  int     number = -1; /* number of display list enry */
    public  String  expression;
    public  Print   print; // Print or a Dump command
    public  boolean justDump = false;
 /**
  * A number alone names an entry and leaves print null; no argument shows the overview.
  */
 Display() {
                                              //einziger Eintrag oder Parameter?
    if (Global.lexer.getNextToken() != null) {
			if (Global.lexer.tokenIsInt()) {
			    number = Global.lexer.getCurInt(); //Entfernen des Eintrages
			    print = null;
			    return;
			}
			makePrintCommand(replaceArrows(Global.lexer.input));
	} else
		justDump = true;
 }
 /**
  * justDmp is not stored, so justDump stays false.
  */
 Display(int num, boolean justDmp, String exp) {
	this.number = num;
	this.expression = exp;
	this.print = new Print(this.expression);
 }
 /**
  *	Creates proper Print command
  *
  */
  void makePrintCommand(String s) {
	// Skips the whole "display " prefix of the input line (8 characters), e.g. "display p.x" gives
	// "p.x".
	int  l = 8;    // start position of expression
                   // must be replaced to s.indexOf(' ')
	expression = s.substring(l);
	print = new Print(expression);
 }
 /**
  *   This method checks, if the other command comes from the same class and looks the same.
  * Just the number should be different.
  * If numbers are relevant the must be checked after casting from Object to Display's.
  * Used by the manager.
  */
 public boolean equals(Object obj) { // comparing easy is numbers
	// Entries with a Print match on expression text; entries without one match on number.
	Display other = (Display)obj;
	if( other.justDump != justDump ) {
		return false;
	}
	if( other.print == null || print == null ) { 
		if( other.number != number ) { // differ ids (its a dump)
			return false;
		}
	} else {
		if( other.print.getClass() != print.getClass()) { // differ class
			return false;
		} else // compare just expression
			return other.expression.equals(expression);
	}
	return true; // they are equal. Just only numbers will be different
 }
 /**
  *	Prints the overview, shows the entry of the given number, or adds the display entry to the
  *	DisplayManager
  *
  */
 void doIt() throws Exception {
    if ( justDump ) {
	    Global.displayManager.printOverview();
	} else if ( print == null ) {
	    Global.displayManager.display(number);
	} else {
	    Global.displayManager.addDisplay(this);
	}
 }
 /**
  *	Removes display entry from the list in DisplayManager
  *
  */
 void undoIt() throws Exception {
    if( ! justDump ) 
  	    Global.displayManager.removeDisplay(this);
 }
 /**
  *	Prints the value of the display entry
  *
  */
 String print() throws Exception {
 	// this seems to me not very clean. 
 	// I would prefer to print it before the command is executed
 	print.doIt();

 	// Only the "n: " prefix is returned; the value itself is written by print.doIt.
 	return (new String(number + ": " )); 
 }
 /**
  *	Set the number of display entry
  *
  */
 void SetNumber(int num) {	
    number = num;
 }

/**
 * Replaces (almost) all - > expressions by . expressions
 *
 * Examples:
 * person->attribut == person.attribut
 */
 String replaceArrows(String s) {
	StringBuffer result = new StringBuffer();
	int	length  = s.length();

	for(int i=0; i < length; i++) {
	    if ( s.charAt(i) != '-' ) {
		result.append(s.charAt(i));
		continue;
	    }
	    // A '-' at the end or before anything but '>' is kept, so "a - b" survives while "p->x"
	    // becomes "p.x".
	    if( i < length-1 && s.charAt(i+1) == '>' ) {
		result.append('.');
		i++; // skip '>'
	    } else
		result.append('-');
	}
	return new String(result);
 }
}
