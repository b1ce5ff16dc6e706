package COM.nornevel.sniffjdb;

/*
 * abstract class Command for executing a Undo/Redo Command
 */

abstract class Command implements Cloneable {
	/**
	 * Do whatever there is to do.
	 */
	void doIt() throws Exception {}
	/**
	 * Undo whatever was done.
	 */
	void undoIt() throws Exception {}
	/**
	 * Redo whatever was done.
	 */
	void redoIt() throws Exception {
		// By default redo just runs doIt again with the state kept from parsing.
		doIt();
	}
}
