package prirono;

import java.io.IOException;

/**
 * ClientConnect is the task of performing a connect.
 */
public class ClientConnect extends WorkerTask {

	WrappedSocket socket;
	boolean connected;
	final NioTcpFactory owner;

	private final IpPort bindAddress;
	private final TcpSelector selector;
	private final boolean reuseAddr;
	private final TcpAddress endpoint;
	private final ConnectingStream dispatcher;

	ClientConnect(NioTcpFactory owner, 
			SyncTSComponent component, String name, IpPort bindAddress, 
			TcpSelector selector, boolean reuseAddr, 
			TcpAddress endpoint,
			ConnectingStream dispatcher) {
		super(component, name);
		this.owner = owner;
		this.bindAddress = bindAddress;
		this.selector = selector;
		this.reuseAddr = reuseAddr;
		this.endpoint = endpoint;
		this.dispatcher = dispatcher;
	}

	/**
	 * Create the socket and start connecting it.
	 */
	@Override
	protected CodedMessage execute() {
		// A null bind address means an unbound socket is created. Otherwise the socket is bound
		// to it, honouring the reuse flag.
		try {
			if (bindAddress == null) {
				socket = selector.openSocket();
			} else {
				socket = selector.openSocket(reuseAddr, bindAddress);
			}
		} catch (IOException e) {
			// Creating the socket failed, so socket stays null and onFinished must skip delivering
			// to it.
			Log.log(e, "Caught while connecting to " + endpoint,
					15, "osf2tcp");
			return Reasons.newReason(40102, e
					.getMessage());
		}

		try {
			// A false result means the connect is still pending, so onFinished has to wait for
			// completion.
			connected = socket.connect(endpoint.address);
			return StandardStatus.okStatus;
		} catch (IOException e) {
			return Reasons.newReason(40100,
					e.getMessage());
		}
	}

	/**
	 * If we were successful dispatch a message. If not, then shutdown the
	 * socket.
	 */
	@Override
	protected void onFinished() {
		// There are three outcomes: connected immediately, pending (wait for finishConnect), or
		// failed.
		if (isSucceeded() && connected) {
			dispatcher.onConnected(socket);
		} else if (isSucceeded()) {
			ConnectResultRunner connectRunner = new ConnectResultRunner(this,
					dispatcher);
			// The shutdown hook passes the stream's shutdown to the socket if the stream stops
			// before the connect completes. FinishConnect removes the hook again.
			dispatcher.offer(connectRunner);
			socket.addConnectListener(new FinishConnect(this, dispatcher, connectRunner));
		} else {
			// The socket is null when its creation failed.
			if (socket != null) {
				socket.deliver(getResult());
			}
			dispatcher.completeWith(this, "connecter");
		}
	}
}
