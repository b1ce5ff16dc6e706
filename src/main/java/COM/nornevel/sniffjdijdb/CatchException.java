package COM.nornevel.sniffjdijdb;

import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.ExceptionRequest;

import java.util.Iterator;
import java.util.List;

/**
	Catches given exception.<BR>
	Catches all exceptions if no exception name is given.<BR>
	Only one exceptionRequest can be set on each Command.
*/
class CatchException extends Command {
	/**
	 * fReq keeps the one request this command created or found, for redoIt and undoIt.
	 */
	protected ExceptionRequest fReq;
	protected String exceptionName;
	protected boolean ignore = false;
	protected boolean fInvalid = false;
	
	CatchException() {
		ignore=false;
		// catch
		if (Global.lexer.getNextToken()==null) {
			exceptionName = null;
		} else {
			exceptionName = Global.lexer.curString;
		}
	}

	CatchException(boolean ignoreException) {
		ignore = ignoreException;
		if (Global.lexer.getNextToken()==null) {
			exceptionName = null;
		} else {
			exceptionName = Global.lexer.curString;
		}
	}
	
	CatchException(String Name) {
		ignore=false;
		// catch
		exceptionName = Name;
	}
	
	CatchException(String Name, boolean ignoreException ) {
		ignore = ignoreException;
		exceptionName = Name;
	}


    void doIt() throws Exception {
		// Once a name failed to resolve, or an ignore found no request, doIt, redoIt and undoIt all
		// return without effect.
		if (fInvalid) return;
        ReferenceType rType = null;
        ClassObjectReference cor = null;
		

		if (exceptionName != null) {
		    // The exception class must already be loaded in the target VM.
		    if ((cor = Utils.findClass(exceptionName, false))==null) {
				Utils.println("Unknown Exception-name "+exceptionName+" (Class not loaded ?)");
				fInvalid = true;
				return;
			}
		}
		
		// ignore
		if (ignore) {
			// Exception will be ignored
			// search in request-list
			List exceptionRequests = Global.fgEReqManager.exceptionRequests();
			Iterator it = exceptionRequests.iterator();			

			while (it.hasNext()) {
				ExceptionRequest request = (ExceptionRequest)it.next();
				ReferenceType exceptionRType = request.exception();
				// A catch-all request (exception() null) matches only an unnamed ignore. A named
				// request matches by its fully qualified type name. Only the first match is taken.
				if ( ( (exceptionRType == null) && 
					   (exceptionName == null   )  ) 
					||
					 ( ( ( exceptionRType != null ) && 
						 ( exceptionName != null  )   )
					   &&
					   ( exceptionRType.name().equals(exceptionName) )  )  ) {
					fReq = request;
					break;
				}
			}
			
			if (fReq == null) {
				// exception wasn't catched
				if (exceptionName != null) {
					Utils.println("Exception "+exceptionName+" not catched");
				} else {
					// no exception to be ignored given
					List requests = Global.fgEReqManager.exceptionRequests();
					it = requests.iterator();
					if (it.hasNext()) {
						Utils.println("Currently catched Exceptions:");
						int counter=1;
						while (it.hasNext()) {
							ExceptionRequest request = (ExceptionRequest)it.next();
							ReferenceType reftype = request.exception();
							if (reftype!=null) {
								Utils.println("Exception "+counter+": "+reftype.name());
							} else {
								Utils.println("Exception "+counter+": all exceptions");
							}
							counter++;
						}
					} else {
						Utils.println("No exceptions currently catched.");
					}
				}
				fInvalid = true;
				return;
			} 
			
			ReferenceType reftype = fReq.exception();
			if (reftype != null) {
				Utils.println("Ignoring exception: "+reftype.name());
			} else {
				Utils.println("Ignoring exception: all exceptions");
			}
			// The request is deleted from the manager, not merely disabled.
			Global.fgEReqManager.deleteEventRequest(fReq);
			return;
			
		} else {
			// catch
			if (cor != null) {
				rType = cor.reflectedType();
			} else {
				Utils.println("No Exception-name specified, catching all Exceptions");
			}
			// A null rType requests all exceptions. Both caught and uncaught exceptions are
			// reported.
			fReq = Global.fgEReqManager.createExceptionRequest(rType, true, true);
			fReq.setSuspendPolicy(EventRequest.SUSPEND_ALL);
			fReq.enable();
		}
		
	}
	
	void redoIt() throws Exception {
		if (fInvalid) return;
		// Redo and undo toggle the request, with the roles reversed for ignore: an ignore's request
		// is deleted, and undo makes it again.
		if (!ignore) {
			fReq.enable();
		} else Global.fgEReqManager.deleteEventRequest(fReq);
	}
	
	void undoIt() throws Exception {
		if (fInvalid) return;
		if (ignore) {
			ExceptionRequest deleted = fReq;
			fReq = Global.fgEReqManager.createExceptionRequest(deleted.exception(), deleted.notifyCaught(), deleted.notifyUncaught());
			fReq.setSuspendPolicy(deleted.suspendPolicy());
			fReq.enable();
		} else fReq.disable();
	}
}
