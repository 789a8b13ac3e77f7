package prirono;

/** Connects a symmetric prefix stream: the peer answers with the same 2-byte prefix. */
final class PrefixConnectingStream extends ConnectingStream implements Runnable {
	private final ConnectingStream inner;
	private final int prefix;
	private ReadOperation reader;

	PrefixConnectingStream(ConnectingStream inner, PrefixStream address) {
		super(inner.context, address, null);
		this.inner = inner;
		// Masked to 16 bits, so it can be compared below with the peer's 2-byte reply read as a
		// short.
		this.prefix = address.prefix & 0xffff;
		addChild(inner);
		inner.offer(this);
	}

	/** Runs when the inner connect ends, then when the prefix has been read. */
	public void run() {
		if (isShutdown()) return;
		if (reader == null) {
			if (!inner.isConnected()) {
				completeWith(inner, "prefix connect");
				return;
			}
			reader = new ReadOperation(inner.getStream(), 2);
			reader.offer(this);
			reader.start();
			// start may already end the read, so the timeout is set only while the read is still
			// running.
			if (!reader.isShutdown()) reader.setTimeout(5000);
		} else if (reader.isSucceeded() && reader.getBuffer().getShort(0) == (short) prefix) {
			socketConnected(inner.getStream());
		} else {
			Log.recordWithLevel("Wrong or missing prefix response on " + inner.getStream(), 15, "socksys");
			// A wrong or missing reply resets the connection before the stream fails with 40103.
			inner.getStream().reset();
			failWithCode(40103);
		}
	}
}
