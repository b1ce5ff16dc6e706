/*
 * Shared helpers for the debugger: console output to Global.out with a flush after each write,
 * position reports for the current frame, class and thread lookup, name checks, and line input
 * from standard input. readLine keeps bytes read past a line end in rest, so consecutive calls
 * split one buffered chunk into its lines in order.
 */
package COM.nornevel.sniffjdb;

import java.io.IOException;

import sun.tools.debug.RemoteClass;
import sun.tools.debug.RemoteStackFrame;
import sun.tools.debug.RemoteThread;

/** 
  * This class contains basic services used by the rest of the package.
  */
class Utils {

  /** Bytes read after the LF that ended the last line, for the next readLine. */
  private static byte[] rest = new byte[0];

  /**
   * Returns true if s is a legal Java classname. No keyword-checking!
   */
  public static boolean isLegalClassName(String s) {
    // An empty string throws here, since charAt(0) needs one character.
    if (! Character.isJavaIdentifierStart(s.charAt(0)))
      return false;

    int i= 0;
    
    // Starts again at 0 and accepts dots anywhere, so "a.b" and "a..b" pass while "a b" stops at
    // the space and fails.
    while ((i < s.length()) && 
           (Character.isJavaIdentifierPart(s.charAt(i)) ||
            (s.charAt(i) == '.'))
          )
      i++;
    
    if (i != s.length())
     return false;

    return true;
  }

  /**
   * Makes a println on debuggers standard-out
   */
  public static void println(String s) {
    Global.out.print(s + "\n");
    Global.out.flush();
  }

  /**
   * Makes a print on debuggers standard-out
   */
  public static void print(String s) {
    Global.out.print(s);
    Global.out.flush();
  }

  /**
   * Returns the rightmost index above 0 of the char-value c in s,
   * -1 if c isn't found there.
   */
  public static int rindex(String s, char c) {
    // The loop stops before index 0, so rindex("abc", 'a') returns -1.
    for (int i= s.length()-1; i > 0; i--) {
      if (s.charAt(i) == c)
        return i;
    }
    return -1;
  }

  /**
   * Prints information about the actual debugging-position.
   */
  public static void printPosition(String sourceFileName, int lineno) {
    Utils.println( "\u001a\u001a" + sourceFileName + ":" +
                               new Integer(lineno) + ":" + 
                   "xxx");
  }

  public static void printPosition() throws Exception {
    printPosition(Global.actThread.getCurrentFrame(), 
                     (Global.stepOutMethod), 
                     (Global.showPosition))         ;
  }

  public static void printPosition (RemoteStackFrame frame,
                                    String stepOutMethod,
                                    boolean showPosition)
  throws Exception {
    if (showPosition) {
      int  lineno   = frame.getLineNumber();
      String fname  = frame.getRemoteClass().getSourceFileName();
      // With a negative line number, the class and method name are printed instead.
      if (lineno >= 0) {
        Utils.println( "\u001a\u001a" + fname          + ":" + 
                       lineno                     + ":" + 
                       "xxx");
      } else {
        Utils.println("\nin " + 
                      frame.getRemoteClass().getName()    + 
                      "." + 
                      frame.getMethodName());
      }
    }

    // Still inside the method being stepped out of: step again with Next. Once another method is
    // reached, the pending step-out is cleared, positions are shown again and this runs once more;
    // that inner call sees a null step-out method and does not recurse.
    if (  (stepOutMethod != null) &&
          (frame.getMethodName().equals(stepOutMethod))   ) {
      new Next().doIt();
    } else {
      if (Global.stepOutMethod != null) {
        Global.stepOutMethod  = null;
        Global.showPosition   = true;
        printPosition();
      }
    }
  }

  public static String stripSh(String fileName) {
    int    len = fileName.length();
    int    i;

    // Example: "dir/prog.sh" gives "prog", while "a.sh" has length 4 and is returned unchanged.
    if ( (len > 4) && 
         (fileName.charAt(len-1) == 'h') &&
         (fileName.charAt(len-2) == 's') &&
         (fileName.charAt(len-3) == '.')) {
      String s = fileName.substring(0, len - 3);
      // Scans back to the last '/' or '\\'; with none, i ends at -1 and the whole name is kept.
      for (i = s.length()-1; 
           ( (i>=0) &&
             (s.charAt(i) != '\\') &&
             (s.charAt(i) != '/')
           )                         ; 
           i--                           
      );
      if (i != -1) {
        s = s.substring(i+1);
      }
      return s;
    }
    return fileName;
  }

  public static RemoteClass findClass( String clasName )
  throws Exception {
    Dbg.print(10, "Utils.findClass " + clasName);
    return Global.debugged.findClass(clasName);
  }

  public static RemoteThread getThreadByIndex(int id) throws Exception, RuntimeException {
    Global.guaranteeValidThreadGroup();
    RemoteThread[] threads = Global.actThreadGroup.listThreads(true);
    // Ids are 1-based: id 1 is threads[0], and 0 or anything above the count throws.
    if (id <= 0 || id > threads.length) {
      throw new RuntimeException("illegal thread id: " + new Integer(id).toString());
    }
    return threads[id-1];
  }

  public static String readLine() throws Exception {
    StringBuffer   inBuff = new StringBuffer("");
    int            bSize  = 1024;
    byte []        inBuf  = new byte[bSize];
    int            bytenum;
    int            i;
    String         s;
    
    while (true)
    {
      // In nonblocking mode it polls every 200 ms until stdin or rest has data; otherwise it
      // sleeps 200 ms once before each read.
      if (Global.nonblocking)
        while (rest.length == 0 && System.in.available() == 0)
          Thread.sleep(200);
      else
        Thread.sleep(200);

      try {
        // Leftover bytes are used before reading stdin; they came from inBuf, so they fit in it.
        bytenum = (rest.length > 0) ? rest.length : System.in.read(inBuf,0,bSize);
        System.arraycopy(rest, 0, inBuf, 0, rest.length);
        rest = new byte[0];
      } catch (IOException e) {
        throw new Exception("Can't read from command line in Utils.readLine (IO-exception)");
      }
      // End of input and an empty read both end the call with an exception.
      if (bytenum == -1) {
        throw new Exception("Can't read from command line in Utils.readLine (bytenum = -1");
      }
      if (bytenum == 0) {
        throw new Exception("Can't read from command line in Utils.readLine (bytenum = 0");
      }
      // A chunk without LF leaves its text in inBuff, and the loop reads more.
      for (i=0; i<bytenum; i++) {
        // Byte 8 (backspace) removes the last collected character; CR and LF are never stored.
        if (inBuf[i]==8) {
          s=new String(inBuff);
          if (s.length()>0) {
            inBuff=new StringBuffer(s.substring(0,s.length()-1));
          }
        } else {
          if (! ((inBuf[i]==13)||(inBuf[i]==10)) ) {
            inBuff.append((char)inBuf[i]);
          }
          // This returns at the first LF; bytes after it in the same chunk are kept for the next
          // call.
          if (inBuf[i]==10) {
            rest = java.util.Arrays.copyOfRange(inBuf, i+1, bytenum);
            return new String(inBuff);
          }
        }
      }
    }
  }
}
