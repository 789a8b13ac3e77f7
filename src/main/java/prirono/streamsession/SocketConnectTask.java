package prirono.streamsession;

import prirono.ConnectingStream;
import prirono.ConnectionHandler;
import prirono.util.OctoBuffer;
import prirono.util.xml.XmlNode;

/**
 * Initializes ConnectionManager after ConnectingStream has connected.
 */
public class SocketConnectTask implements Runnable {

	final ConnectionManager connection;
	private final ConnectingStream socket;
	private final String host;
	private final int port;

	/**
	 * This task will perform the initialization.
	 * @param connection Parent
	 * @param socket The result of connecting the TCP-socket	 
	 * @param host The host given on first open
	 * @param port In case we need to lauch something on this port.
	 */
	SocketConnectTask(ConnectionManager connection, ConnectingStream socket, String host, int port) {
		this.connection = connection;
		this.socket = socket;
		this.host = host;
		this.port = port;
	}

	public void run() {
		// Cleared first so a new connect can be started whatever the outcome.
		ConnectionManager.clearConnecting(connection);
		
		if (socket.isConnected()) {

			//
			// ok, we have an up-running connection
			//
			connection.core.log("We are connected (SocketConnection).", 15, "scon");

			ConnectionHandler han = socket.getStream();

			// The socket is created and installed before the shutdown task and listener are set up,
			// because each of them reads it back.
			ConnectionManager.setHandshake(connection, new HandshakeReplyLogger(
				this, 
				connection.component, 
				new OctoBuffer(), 
				han, 
				"josa2"));

			// The shutdown task gets this task, host and port so it can reach the manager and
			// reconnect.
			ConnectionManager.handshakeOf(connection).setShutdownTask(new SocketShutdownTask(this, host, port));
			
			ConnectionManager.handshakeOf(connection).setListener(new XmlForwardListener(this));
			// Started only after the listener is set, so no incoming XML arrives without a
			// handler.
			ConnectionManager.handshakeOf(connection).start();
			
			// Start communication with an prirono-connect message.
			ConnectionManager.handshakeOf(connection).send(
				(new XmlNode("prirono-connect")).
					setAttribute(prirono.client.ProtocolConstants.SUPPORTED_VERSIONS_ATTR_NAME, "v1")
			);
			
		} else {
			// Connecting to SERVER failed
			ConnectionManager.connectFailed(connection);
		}
	}

	/**
	 * Access the parent ConnectionManager from the SocketShutdownTask.
	 */
	static ConnectionManager getConnection(SocketConnectTask cst) {
		// Static accessor used by SocketShutdownTask and XmlForwardListener.
		return cst.connection;
	}
}
