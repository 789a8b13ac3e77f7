package prirono.platform.android.dalvik;

import prirono.AbstractOperation;
import prirono.ConnectionHandler;
import prirono.IntSink;
import prirono.SyncTSComponent;
import prirono.client.MessageLink;
import prirono.client.ClientConnection;
import prirono.client.HandshakeConnection;
import prirono.platform.android.OctoLogMessageReceiver;
import prirono.util.OctoBuffer;
import prirono.util.RunnableListener;

public final class DalvikSession extends AbstractOperation implements DalvikMarker {

	private ConnectionHandler socket;
	RunnableListener buffer;
	NetworkStatusService networkService;
	IntSink     portHandler;
	boolean     connected = false;
	OctoLogMessageReceiver logger;

	public DalvikSession(SyncTSComponent component,
			ConnectionHandler socket,
			NetworkStatusService service1,
			IntSink sink,
			RunnableListener runnable,
			OctoLogMessageReceiver ref) {
		super(component);
		this.networkService = service1;
		this.portHandler    = sink;
		this.socket = socket;
		this.buffer = runnable;
		this.logger = ref;
		// The session depends on the socket connection.
		registerChildAndAdd(socket);
	}

	@Override
	public void onStart() {
		final ClientConnection session1;
		final HandshakeConnection session2;

		session1 = new ClientConnection(false, component);
		addChild(session1);

		session2 = new HandshakeConnection(component, new OctoBuffer(), socket, "dalviksc");
		addChild(session2);

		// Link the multiplexer and the transport to each other.
		session1.setLink((MessageLink) session2);
		session2.setLink((MessageLink) session1);
		session1.start();
		session2.start();

		// When the socket completes, the multiplexer's sessions are closed and the multiplexer is
		// shut down.
		socket.offer(new SessionStartTask(this, session1));

		// Sessions that the client opens are created through this factory.
		session1.setSessionFactory(new DalvikSessionFactory(this));
	}
}
