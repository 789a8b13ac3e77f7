package prirono.platform.android.dalvik;

import prirono.AbstractOperation;
import prirono.ConnectionHandler;
import prirono.IntSink;
import prirono.SyncTSComponent;
import prirono.client.MessageLink;
import prirono.client.SessionMultiplexer;
import prirono.client.SocketTransport;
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
		addDependency(socket);
	}

	@Override
	public void onStart() {
		final SessionMultiplexer session1;
		final SocketTransport session2;

		session1 = new SessionMultiplexer(false, serializer);
		addChild(session1);

		session2 = new SocketTransport(serializer, new OctoBuffer(), socket, "dalviksc");
		addChild(session2);

		// Link the multiplexer and the transport to each other.
		session1.setLink((MessageLink) session2);
		session2.setLink((MessageLink) session1);
		session1.start();
		session2.start();

		// When the socket completes, the multiplexer's sessions are closed and the multiplexer is
		// shut down.
		socket.addCompletionListener(new SessionStartTask(this, session1));

		// Sessions that the client opens are created through this factory.
		session1.setSessionFactory(new DalvikSessionFactory(this));
	}
}
