/*
 * Runs as a thread that copies bytes from a stream of the debugged VM to this process's standard
 * output. It copies in chunks of up to 1024 bytes and flushes after each write.
 */
package COM.nornevel.sniffjdijdb;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JdbIORedirector extends Thread {
	private String fName;
	private InputStream fOut;
	private OutputStream fIn;
	private final static int cCacheSize = 1024;
	private byte[] fCache;

	public JdbIORedirector(InputStream out,String vmName) {
		fName = vmName;
		fOut = out;
		fIn = null;
		fCache = new byte[cCacheSize];
	}
	
	public JdbIORedirector(OutputStream in,String vmName) {
		fName = vmName;
		fOut = null;
		fIn = in;
		fCache = new byte[cCacheSize];
	}

	public void run() {
		if (fOut != null) {
			try {
				while (true) {
					int i = fOut.read(fCache);
					// read returns -1 at end of stream, which ends the loop and the thread. Read
					// errors are printed with the stream name.
					if (i < 0 || i > cCacheSize) {
						break;
					}
					System.out.write(fCache, 0, i);
					System.out.flush();
				}
			} catch (IOException ioe) {
				Utils.println("Error on output stream "+fName+" ("+ioe+")");
			} catch (Exception e) {
				Utils.println("JdbIORedirector.run: Exception "+e);
				e.printStackTrace();
			}
		}
	}
}
