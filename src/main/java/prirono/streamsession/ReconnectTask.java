package prirono.streamsession;

/**
 * Clears the handshake and the reconnecting flag, then connects again to the same host and
 * port.
 */
public class ReconnectTask implements Runnable {

	final ConnectionManager host;
	private final String address; // => negotator host.
	private final int port; //=> negotator port.

	ReconnectTask(ConnectionManager host, String negotatorHost, int negotatorPort) {
		this.host = host;
		this.address  = negotatorHost;
		this.port  = negotatorPort;
	}

	@Override
	public void run() {
		ConnectionManager.clearHandshake(host);
		host.core.log("Re-connecting to the same addrees and port after wait.", 15, "scon");				
		ConnectionManager.clearConnecting(host);
		ConnectionManager.connectTo(host, this.address, this.port);
	}
}
