package prirono;

/**
 * Opens and connects TCP connections.
 */
public interface Logger {
		/**
		 * Instances come from Diagnostics or the platform registry; see SocketFactories.
		 */
		public ConnectionHandle listen(SocketContext src,LocalAddress on);
		public void connect(IpPort h,boolean proxy,LocalAddress on,ConnectingStream endpoint);
}
