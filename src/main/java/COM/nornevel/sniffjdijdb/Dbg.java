/*
 * Prints messages whose type is below 5; printArgList does nothing.
 */
package COM.nornevel.sniffjdijdb;

class Dbg {
  public static void print(int type, String message) {
    if (type < 5) Utils.println(message);
  }

  public static void printArgList() {
  }
}
