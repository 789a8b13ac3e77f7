/*
 * Serves one connection from the child client. The constructor registers the socket as a child.
 * onStart stacks a ClientConnection multiplexer over a HandshakeConnection transport on that
 * socket. Sessions the child opens are built by DalvikSessionFactory from this object's package
 * fields. CloseSessionsTask, offered to the socket, shuts the multiplexer down.
 */
package prirono.platform.android.dalvik;

import prirono.AbstractOperation;
import prirono.ConnectionHandler;
import prirono.IntSink;
import prirono.SyncTSComponent;
import prirono.client.ClientConnection;
import prirono.client.HandshakeConnection;
import prirono.platform.android.OctoLogMessageReceiver;
import prirono.util.OctoBuffer;
import prirono.util.RunnableListener;

public final class DalvikSession extends AbstractOperation implements DalvikMarker {

	private ConnectionHandler socket;
	RunnableListener shutdownTasks;
	NetworkStatusService networkService;
	IntSink     portHandler;
	/**
	 * Set from the open message's sendnwevents attribute; stays false until then.
	 */
	boolean     sendNetworkEvents = false;
	OctoLogMessageReceiver logger;

	public DalvikSession(SyncTSComponent component,
			ConnectionHandler socket,
			NetworkStatusService service,
			IntSink sink,
			RunnableListener runnable,
			OctoLogMessageReceiver ref) {
		super(component);
		this.networkService = service;
		this.portHandler    = sink;
		this.socket = socket;
		this.shutdownTasks = runnable;
		this.logger = ref;
		registerChildAndAdd(socket);
	}

	@Override
	public void onStart() {
		final ClientConnection multiplexer;
		final HandshakeConnection transport;

		multiplexer = new ClientConnection(false, component);
		addChild(multiplexer);

		transport = new HandshakeConnection(component, new OctoBuffer(), socket, "dalviksc");
		addChild(transport);

		// Link the multiplexer and the transport to each other.
		multiplexer.setLink(transport);
		transport.setLink(multiplexer);
		multiplexer.start();
		transport.start();

		// Queued through offer, the call registerCompletionHandler uses for shutdown callbacks, so
		// the multiplexer closes together with the socket.
		socket.offer(new CloseSessionsTask(this, multiplexer));

		multiplexer.setSessionFactory(new DalvikSessionFactory(this));
	}
}
