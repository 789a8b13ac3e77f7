package prirono;

/**
 * Opens and connects TCP connections.
 */
public interface TcpFactory {
		/**
		 * Instances come from Diagnostics or the platform registry; see SocketFactories.
		 */
		public ConnectionHandle listen(SocketContext src,LocalAddress on);
		public void connect(ProxyHost h,boolean proxy,LocalAddress on,ConnectingStream endpoint);
}
