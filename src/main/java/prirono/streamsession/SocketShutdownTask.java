package prirono.streamsession;

import prirono.client.problem.ProblemFactory;

/**
 * Cleans up after the service socket has shut down, and reconnects
 * unless the socket was closed cleanly.
 */
public class SocketShutdownTask implements Runnable {

	final private String host;

	final SocketConnectTask connectTask;

	private final int port;

	/**
	 * @param connectTask The task that set up the socket
	 * @param host The host to reconnect to
	 * @param port The port to reconnect on
	 */
	SocketShutdownTask(SocketConnectTask connectTask, String host, int port) {
		this.connectTask = connectTask;
		this.host = host;
		this.port = port;
	}
	
	public void run() {
		
		// Allows a new connect attempt to start.
		ConnectionManager.clearConnecting(SocketConnectTask.getConnection(connectTask));
		
		SocketConnectTask.getConnection(connectTask).core.log("XmlExchangeSocket completed shutdown.", 15, "scon");

		// A request still pending when the socket dies is failed with a connect error and then
		// closed.
		if (ConnectionManager.pendingOf(SocketConnectTask.getConnection(connectTask)) != null) {
			SocketConnectTask.getConnection(connectTask).core.log("socket reason: " + ConnectionManager.handshakeOf(SocketConnectTask.getConnection(connectTask)).getResult(), 15, "scon");
			ConnectionManager.pendingOf(SocketConnectTask.getConnection(connectTask)).shutdown(ProblemFactory.createConnectError("socket connection broke down."));
			ConnectionManager.pendingOf(SocketConnectTask.getConnection(connectTask)).closeSessions();
		}

		// Reconnects to the same host and port unless the socket closed cleanly.
		if (!ConnectionManager.handshakeOf(SocketConnectTask.getConnection(connectTask)).closedCleanly()) {
			ConnectionManager.reconnect(SocketConnectTask.getConnection(connectTask), host, port);
		} else {
			SocketConnectTask.getConnection(connectTask).core.log("Socket shutdown ok.", 15, "scon");
		}

	}
}
