package COM.nornevel.sniffjdijdb;

/**
	<P>Class Command is the top-level class of all Classes which
	implement Commands for SniffJdi.java.</p>
	<P>Subclass this class if you want to implement new commands
	for the Jdi-interface.</P>
	<p>You have to define some constructors to read additional arguments
	from the lexer (Global.lexer)</p>
	
	@see CommandProcessor
	@see Global
*/
abstract class Command implements Cloneable {
	/**
		Use doIt/redoIt to execute the command and undoIt to undo it.<BR>
		The default undoIt just prints a warning.
	*/
	void doIt() throws Exception {	// Do this job
	}
	
	/**
	 * By default, redo runs doIt again. Commands with state to toggle, such as CatchException,
	 * override this.
	 */
	void redoIt() throws Exception
	{
		doIt();
	}

	void undoIt() throws Exception
	{
		Utils.println("Can't undo last command.");
	}
}
