/*
 * A connect command whose transport is fixed to socket, so its arguments are read as a hostname
 * and port.
 */
package COM.nornevel.sniffjdijdb;

class ConnectHost extends Connect {
  ConnectHost() throws Exception {
    super(Connect.TRANSP_SOCKET, null);
  }
}
