/*
 * Connector handed out by a ConnectionManager. connect defers the work to a ConnectTask scheduled
 * on the owner's component from any thread, and the static accessors let that task read and set
 * the connecting flag.
 */
package prirono.streamsession;

import prirono.osa2.listeners.Connector;

public class ConnectorImpl implements Connector {

	final ConnectionManager owner;
	private boolean connecting;

	ConnectorImpl(ConnectionManager host) {
		this.owner = host;
		connecting = false;
	}

	public void connect(String negotatorHost, int negotatorPort) {
		owner.component.scheduleFromAnyThread(new ConnectTask(this, negotatorHost, negotatorPort));
	}

	static boolean isConnecting(ConnectorImpl connector) {
		return connector.connecting;
	}

	static void setConnecting(ConnectorImpl connector, boolean connecting) {
		connector.connecting = connecting;
	}

	static ConnectionManager getOwner(ConnectorImpl connector) {
		return connector.owner;
	}
}
