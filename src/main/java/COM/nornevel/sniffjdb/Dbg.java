package COM.nornevel.sniffjdb;

/*
 * Dbg is a static class for helping in debugging sniffjdb.
 * print only shows messages with an id below 5.
 */
class Dbg {
	public static void printArgList() {}

	public static void print(int id, String s) {
		// Only ids below 5, including negatives, are printed.
		if (id < 5)
			Utils.println(s);
	}
}
