package prirono;

import prirono.util.OctoBuffer;

/** One outgoing connection attempt; it succeeds with 40001 once it holds a connected socket. */
public class ConnectingStream extends ConnectingSocket {
	/** Bytes written to the socket before it is handed over, or null. */
	private final OctoBuffer prefix;

	public ConnectingStream(SocketContext context, AddressNode target, OctoBuffer prefix) {
		super(context, target);
		this.prefix = prefix;
	}

	/**
	 * Returns an attempt that has already failed with code and has no prefix.
	 */
	static ConnectingStream failWith(SocketContext context, AddressNode target, int code) {
		ConnectingStream s = new ConnectingStream(context, target, null);
		s.failWithCode(code);
		return s;
	}

	/** Hands over the connected socket, once the prefix bytes, if any, have been written. */
	final void onConnected(ConnectionHandler socket) {
		// An empty prefix counts as none, and the socket is handed over at once.
		if (prefix == null || prefix.isReadableEmpty()) {
			socketConnected(socket);
			return;
		}
		// Otherwise the prefix is written first, and the pipeline step hands the socket over
		// afterward.
		SourceReader writer = new SourceReader(socket, prefix);
		writer.offer(new PipelineStep(this, writer, socket));
		writer.start();
	}

	public final boolean isConnected() {
		// Success alone is not enough; a stream must also be held.
		return isSucceeded() && getStream() != null;
	}

	public final Object getError() {
		return getValue();
	}

	static void connectWith(ConnectingStream s, ConnectionHandler socket) {
		s.socketConnected(socket);
	}

	static AddressNode getHandler(ConnectingStream s) {
		return s.endpoint;
	}

	static ConnectionHandler getStreamOf(ConnectingStream s) {
		return s.getStream();
	}
}
