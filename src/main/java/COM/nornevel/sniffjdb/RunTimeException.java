/*
 * Checked exception, unlike java.lang.RuntimeException, optionally carrying a message.
 */
package COM.nornevel.sniffjdb;

class RunTimeException extends Exception {
	RunTimeException() {
		super();
	}
	RunTimeException(String message) {
		super(message);
	}
}
