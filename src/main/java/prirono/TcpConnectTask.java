package prirono;

/**
 * Asks the socket system to connect to the target, from the route's local address if it has one,
 * unless the stream has already shut down.
 */
public class TcpConnectTask implements Runnable {
	private final SocketContext session;
	private final ConnectingStream shutdown;
	private final ConnectionOptions route;
	private final TcpAddress target;
	/**
	 * shut is both the stream whose shutdown cancels the connect and the stream handed to the
	 * factory's connect.
	 */
	TcpConnectTask(SocketContext ctx,ConnectingStream shut,ConnectionOptions routing,final TcpAddress host) {
		session=ctx;
		shutdown=shut;
		route=routing;
		target=host;
	}
	public void run() {
		// Must run on the session component's thread.
		session.component.checkThread();
		// A stream that shut down while this task waited gets no connect.
		if (!shutdown.isShutdown()) {
			// With a local address, that address and its reuse flag are passed. Otherwise the
			// address is null and the flag false.
			if (route.localAddress!=null)
				session.system.tcpFactory.connect(route.localAddress.address, route.localAddress.reuseAddr, this.target, shutdown);
			else session.system.tcpFactory.connect(null,false,this.target, shutdown);
		}
	}
}
