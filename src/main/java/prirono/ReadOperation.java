package prirono;

import prirono.util.OctoBuffer;

/** This operation tries to read a certain number of octets from the socket
 * as they become available, with a maximum.
 */
public final class ReadOperation extends AbstractLinkable {
	// Read handler (reads into buffer)
	private final ReadHandler readHandler = new ReadLoop(this);
	private int minBytes;
	private int maxBytes;
	private OctoBuffer buffer;
	private final ChannelGroup source;

	public ReadOperation(ChannelGroup aSocket, int maxBytes) {
		// The initial buffer holds at most 64 bytes. For example, maxBytes 1000 gives a 64-byte
		// buffer, and min and max are both 1000.
		this(aSocket, new OctoBuffer(maxBytes < 64 ? maxBytes : 64), maxBytes, maxBytes);
	}

	public ReadOperation(ChannelGroup aSocket, OctoBuffer useBuffer, int minBytes, int maxBytes) {
		super(aSocket.getComponent());
		// minBytes above maxBytes fails with a FatalException.
		if(minBytes > maxBytes) Checks.assertTrue(minBytes <= maxBytes, "prirono.syncexec2.operations.OperationRead.java(OperationRead.java:68)");
		this.source = aSocket;
		this.buffer = useBuffer;
		this.minBytes = minBytes;
		this.maxBytes = maxBytes;
		registerChild(aSocket);
	}

	protected final void execute() {
		readHandler.execute();
		// The handler runs once right away; it is attached to the source for later readiness only
		// if the operation is still running.
		if (isRunning()) attachLink(source, readHandler);
	}

	public final OctoBuffer getBuffer() {
		return buffer;
	}

	/** Fails the read with a timeout unless it has finished within ms milliseconds. */
	public final void setTimeout(int ms) {
		scheduleTimeout(ms, prirono.util.Runnables.stopAction(this, StatusEvent.of(this, Reasons.reasonFor(40105))));
	}

	/** Hook for subclasses; does nothing by default.
	 */
	protected void onComplete() {}

	static ChannelGroup getSource(ReadOperation op) {
		return op.source;
	}

	static OctoBuffer bufferOf(ReadOperation op) {
		return op.buffer;
	}

	static int getMaxBytes(ReadOperation op) {
		return op.maxBytes;
	}

	static boolean finishWith(ReadOperation op, int code) {
		return op.shutdown(code);
	}

	static int getMinBytes(ReadOperation op) {
		return op.minBytes;
	}

	static void setMinBytes(ReadOperation op, int minBytes) {
		op.minBytes = minBytes;
	}

	static void setMaxBytes(ReadOperation op, int maxBytes) {
		op.maxBytes = maxBytes;
	}
}
