/*
 * Checked exception with no message; only its type tells the catcher anything.
 */
package COM.nornevel.sniffjdb;

class QuitException extends Exception {
	QuitException() {
		super();
	}
}
