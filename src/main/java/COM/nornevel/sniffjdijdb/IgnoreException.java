/*
 * Catch command variant that passes true to CatchException, with or without an exception class
 * name.
 */
package COM.nornevel.sniffjdijdb;

class IgnoreException extends CatchException{

	IgnoreException() {
		super(true);
	}

	IgnoreException(String excpt){
		super(excpt,true);
	}


};
