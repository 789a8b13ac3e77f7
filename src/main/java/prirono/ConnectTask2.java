package prirono;

/**
 * Asks the socket system to connect to the target, through the route's proxy if it has one,
 * unless the stream has already shut down.
 */
public class ConnectTask2 extends Object implements Runnable {
	private final SocketContext session;
	private final ConnectingStream shutdown;
	private final ConnectionOptions route;
	private final LocalAddress target;
	ConnectTask2(SocketContext ctx,ConnectingStream shut,ConnectionOptions routing,final LocalAddress host) {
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
			// With a proxy, the proxy address and its viaProxy flag are passed. Otherwise the
			// address is null and the flag false.
			if (route.localAddress!=null)
				session.system.tcpFactory.connect(route.localAddress.address, route.localAddress.reuseAddr, this.target, shutdown);
			else session.system.tcpFactory.connect(null,false,this.target, shutdown);
		}
	}
}
