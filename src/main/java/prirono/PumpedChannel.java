package prirono;

import prirono.util.EndOfBufferException;
import prirono.util.OctoBuffer;

/**
 * Relays the bytes of one direction of a connection: reads from the source into a buffer and
 * sends them to the output, optionally passing each HTTP request header through a filter. It ends
 * with 40001 once the source has ended and everything was sent; the output is then half-closed.
 */
public final class PumpedChannel extends HandlerChannel implements WriteHandler {
	/**
	 * Terminator of an HTTP header, the blank line after the last header line.
	 */
	private static final byte[] HEADER_END = {13, 10, 13, 10};

	private final ChannelGroup source;
	private final OutputChannel output;
	private final MessageFilter filter;
	private final OctoBuffer buffer = new OctoBuffer(32768);
	/** Received bytes of a request header not yet complete, when filtering. */
	private final OctoBuffer raw = new OctoBuffer();
	private final ReadHandler readHandler = new ChannelWakeHandler(this);
	private final PumpTask waker = new PumpTask(this, this);
	private long bodyLeft;
	private boolean passThrough, ended, readPending;

	public PumpedChannel(SyncTSComponent component, ChannelGroup source, OutputChannel output, MessageFilter filter) {
		super(component);
		this.source = source;
		this.output = output;
		this.filter = filter;
	}

	public void start() {
		waker.schedule();
	}

	/** The output can take more: send and go on pumping. */
	public void execute() {
		writePending(this);
		waker.schedule();
	}

	private int read(int max) {
		// With a filter, bytes land in raw first and reach buffer only after their header has been
		// filtered.
		int n = source.read(filter == null ? buffer : raw, max);
		// A negative count marks the end of the source.
		if (n < 0) ended = true;
		else if (n > 0 && filter != null) filterHeaders();
		checkDone();
		return n;
	}

	/** Moves whole requests from raw to buffer, each header through the filter. */
	private void filterHeaders() {
		while (!raw.isReadableEmpty()) {
			if (passThrough || bodyLeft > 0) {
				// passThrough is never cleared, so after a chunked or unparsable request
				// everything is copied as is. Otherwise only the Content-Length bytes of the body
				// are copied.
				int k = passThrough ? raw.size() : (int) Math.min(bodyLeft, raw.size());
				buffer.transferFrom(raw, k);
				bodyLeft -= k;
				continue;
			}
			int end = raw.indexOf(HEADER_END, 0);
			// No complete header yet, so wait for more bytes in raw.
			if (end < 0) return;
			byte[] head;
			try {
				// Reads the header together with its four closing bytes. For example, end 120
				// gives 124 bytes.
				head = raw.readBytes(end + 4);
			} catch (EndOfBufferException e) {
				return;
			}
			try {
				HttpRequestHeader h = new HttpRequestHeader(head);
				filter.accepts(h);
				buffer.writeFromBuffer(h.toBuffer());
				// A negative content length counts as no body.
				bodyLeft = Math.max(0, h.getContentLength());
				passThrough = h.isChunked();
			} catch (ErrorWithKind e) {
				Log.recordWithLevel("Relaying unparsable request as it is: " + e.getMessage(), 12, "tunnel");
				buffer.writeBytes(head);
				passThrough = true;
			}
		}
	}

	private void checkDone() {
		// Ends only once the source has ended and every buffered byte was sent, and only while the
		// channel is still running.
		if (ended && buffer.isReadableEmpty() && isRunning()) {
			// The output is half-closed before the pump shuts down with 40001.
			output.shutdownOutput();
			shutdown(40001);
		}
	}

	static OutputChannel getOutput(PumpedChannel pc) {
		return pc.isRunning() ? pc.output : null;
	}

	static boolean canWrite(PumpedChannel pc) {
		return !pc.buffer.isReadableEmpty();
	}

	/** Sends what the output takes; true if anything was sent. */
	static boolean writePending(PumpedChannel pc) {
		int n = pc.output.send(pc.buffer);
		if (pc.buffer.isReadableEmpty()) {
			// The write handler stays registered only while bytes are waiting in buffer.
			pc.output.removeListener(pc);
			pc.checkDone();
		} else pc.output.addListener(pc);
		return n > 0;
	}

	static boolean isBlocked(PumpedChannel pc) {
		// Reading pauses once the source has ended or 65536 bytes wait in buffer.
		return pc.ended || pc.buffer.size() >= 65536;
	}

	static boolean isSuspended(PumpedChannel pc) {
		return !pc.isRunning();
	}

	static int readChunk(PumpedChannel pc, int max) {
		return pc.read(max);
	}

	static void setReadPending(PumpedChannel pc, boolean pending) {
		pc.readPending = pending;
	}

	static ChannelGroup getSource(PumpedChannel pc) {
		return pc.source;
	}

	static ReadHandler getReadHandler(PumpedChannel pc) {
		return pc.readHandler;
	}

	static PumpTask getWaker(PumpedChannel pc) {
		return pc.waker;
	}

	@Override
	public String toString() {
		return "pump " + source + " --> " + output;
	}
}
