/*
 * Unchecked exception with an optional message; methods need not declare it.
 */
package COM.nornevel.sniffjdijdb;

class ThreadKillException extends RuntimeException{

    ThreadKillException() {
        super();
    }
    ThreadKillException(String s) {
        super(s);
    }
}
