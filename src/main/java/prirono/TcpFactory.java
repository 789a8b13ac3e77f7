package prirono;

/**
 * Opens and connects TCP connections.
 */
public interface TcpFactory {
		/**
		 * Instances come from Diagnostics or the platform registry; see SocketFactories.
		 */
		public ConnectionHandle listen(SocketContext context,TcpAddress on);
		/**
		 * bind is null and reuse false when the route has no local address.
		 */
		public void connect(IpPort bind,boolean reuse,TcpAddress target,ConnectingStream stream);
}
