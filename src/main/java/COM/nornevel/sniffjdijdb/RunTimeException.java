/*
 * Checked, unlike java.lang.RuntimeException, so callers must catch or declare it.
 */
package COM.nornevel.sniffjdijdb;

class RunTimeException extends Exception {
    RunTimeException() {
    }

    RunTimeException(String msg) {
        super(msg);
    }
}
