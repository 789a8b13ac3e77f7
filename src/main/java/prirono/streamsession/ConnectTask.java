/*
 * Deferred connect for a connector: the first run marks it as connecting, clears the manager's
 * launching state and connects to the given host and port.
 */
package prirono.streamsession;

public class ConnectTask implements Runnable {

	final ConnectorImpl connector;
	private final String address;
	private final int port;

	ConnectTask(ConnectorImpl connector, String address, int port) {
		this.connector = connector;
		this.address = address;
		this.port = port;
	}

	@Override
	public void run() {
		// Later runs for the same connector stop here while the flag stays set.
		if (ConnectorImpl.isConnecting(connector)) return;
		ConnectorImpl.setConnecting(connector, true);		
		// The launcher has answered, so the manager is no longer launching.
		ConnectionManager.clearLaunching(ConnectorImpl.getOwner(connector));
		ConnectionManager.connectTo(ConnectorImpl.getOwner(connector), address, port);		
	}
}
