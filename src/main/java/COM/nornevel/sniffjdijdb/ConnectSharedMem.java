/*
 * A connect command whose transport is fixed to shared memory, so its one argument names the
 * segment.
 */
package COM.nornevel.sniffjdijdb;

class ConnectSharedMem extends Connect {
  ConnectSharedMem() throws Exception {
    super(Connect.TRANSP_SHARED_MEM, null);
  }
}
