package prirono.streamsession;

/**
 * Clears the handshake and the reconnecting flag, then connects again to the same host and
 * port.
 */
public class ReconnectTask implements Runnable {

	final ConnectionManager manager;
	private final String address; // => negotator host.
	private final int port; //=> negotator port.

	ReconnectTask(ConnectionManager manager, String negotatorHost, int negotatorPort) {
		this.manager = manager;
		this.address  = negotatorHost;
		this.port  = negotatorPort;
	}

	@Override
	public void run() {
		ConnectionManager.clearHandshake(manager);
		manager.core.log("Re-connecting to the same addrees and port after wait.", 15, "scon");				
		ConnectionManager.clearConnecting(manager);
		ConnectionManager.connectTo(manager, this.address, this.port);
	}
}
