package prirono;

import prirono.util.CharArrayBuilder;

/**
	Base class for sockets that dispatch readiness to registered accept, connect,
	read and write handlers. Interest bits: 1 accept, 2 connect, 4 read, 8 write.
	Subclasses are told of changes to the interest set via {@link #onInterestChanged(int)}.
*/
public abstract class SelectableSocket extends AbstractTermination implements Selectable, Closeable {
	/**
	 * At most one handler per kind; setting another one replaces it and logs a warning.
	 */
	private ReadHandler readHandler = null;
	private WriteHandler writeHandler = null;
	private Runnable acceptHandler = null;
	private Runnable connectHandler = null;

	/**
	 * readyOps is set by the selector before runHandlers; each interest bit is set while its
	 * handler is registered.
	 */
	private int readyOps = 0, interestOps = 0;
	/**
	 * Bits reported through addPendingOps by the handler currently running.
	 */
	private int pendingOps;
	private final SyncTSComponent component;
	private boolean closed = false;

	public SelectableSocket(SyncTSComponent aComponent) {
		this.component = aComponent;
	}

	/**
	 * Subclasses are told only of real changes, so setting a bit that is already set sends no
	 * notification.
	 */
	private void setInterestOps(int newOps) {
		if (newOps != interestOps) {
			interestOps = newOps;
			onInterestChanged(newOps);
		}
	}

	private void warnReplacedInterest(Object oldHandler, Object newHandler, String optype) {
		// Registering the same handler again is silent.
		if (oldHandler != null && oldHandler != newHandler)
		Log.recordWithLevel(oldHandler + " already interested in " + optype + ". Discards in favor of " + newHandler, 5, "OSK2");
	}

	private void warnBadDeregister(Object handler, Object expectedHandler, String optype) {
		// Logs only when both handlers are non-null and differ; the caller clears the handler
		// either way.
		if (expectedHandler != null && handler != expectedHandler  && handler != null) Log.recordWithLevel("Attempt to deregister "+ expectedHandler +
		                                                                                                   " for interest "+ optype +
		                                                                                                   ", but current handler is "+ handler, 138, "OSK2");
	}

	/** Requests that a new readHandler be attached to this socket.
	 */
	public final void setReadHandler(ReadHandler newHandler) {
		// Ignored after shutdown, so read interest is not added back.
		if (closed) return;
		warnReplacedInterest(readHandler, newHandler, "reading");
		readHandler = newHandler;
		setInterestOps(interestOps | 4);
	}

	/** Requests that a read handler be detached from this socket.
	 */
	public final void clearReadHandler(ReadHandler expectedHandler) {
		warnBadDeregister(readHandler, expectedHandler, "reading");
		// Cleared even when expectedHandler does not match the current one; a mismatch is only
		// logged.
		readHandler = null;
		setInterestOps(interestOps & ~4);
	}

	/** Requests that a new writeHandler be attached to this socket.
	 */
	public final void setWriteHandler(WriteHandler newHandler) {
		if (closed) return;
		warnReplacedInterest(writeHandler, newHandler, "writing");
		writeHandler = newHandler;
		setInterestOps(interestOps | 8);
	}

	/** Requests that a write handler be detached from this socket.
	 */
	public final void clearWriteHandler(WriteHandler expectedHandler) {
		warnBadDeregister(writeHandler, expectedHandler, "writing");
		writeHandler = null;
		setInterestOps(interestOps & ~8);
	}

	/** Requests that a connect handler be attached to this socket.
	 * Does not invoke the old or new handlers.
	 */
	public final void setConnectHandler(Runnable newHandler) {
		warnReplacedInterest(connectHandler, newHandler, "connect");
		connectHandler = newHandler;
		setInterestOps(interestOps | 2);
	}

	/** Requests that a connect handler be detached from this socket.
	 */
	public final void clearConnectHandler(Runnable expectedHandler) {
		warnBadDeregister(connectHandler, expectedHandler, "connect");
		connectHandler = null;
		setInterestOps(interestOps & ~2);
	}

	/** Requests that an accept handler be attached to this socket.
	 * Does not invoke the old or new handlers.
	 */
	public final void setAcceptHandler(Runnable newHandler) {
		warnReplacedInterest(acceptHandler, newHandler, "accepting");
		acceptHandler = newHandler;
		setInterestOps(interestOps | 1);
	}

	/** Requests that an accept handler be detached from this socket.
	 */
	public final void clearAcceptHandler(Runnable expectedHandler) {
		warnBadDeregister(acceptHandler, expectedHandler, "accepting");
		acceptHandler = null;
		setInterestOps(interestOps & ~1);
	}

	public final SyncTSComponent getChannel() {
		return component;
	}

	public final void setReadyOps(int ops) {
		readyOps = ops;
	}

	public final int getInterestOps() {
		return interestOps;
	}

	/** Whether read interest is set.
	 */
	public final boolean isReading() {
		return (interestOps & 4) != 0;
	}

	/** Records work done by the handler being run; {@link #runHandlers()} uses it to spot busy loops.
	 * @param opSource a bitmask of interest bits
	 */
	public final void addPendingOps(int opSource) {
		pendingOps |= opSource;
	}

	public final void runHandlers() {
		// Handlers run in this order: accept, connect, read, write.
		if (acceptHandler != null) {
			if ((readyOps & 1) != 0)
			acceptHandler.run();
		}
		if (connectHandler != null) {
			if ((readyOps & 2) != 0) connectHandler.run();
		}
		// We use pendingOps to check whether the callback should have done something: such as register interest or disconnect.
		if (readHandler != null) {
			if ((readyOps & 4) != 0) {
				// Kept so we can tell whether the handler replaced or cleared itself.
				ReadHandler actualReadHandler = readHandler;
				// Reset so that only operations reported by this handler count.
				pendingOps = 0;
				readHandler.execute();
				// the handler did no reading and is still registered - drop it to prevent a busy loop
				if ((pendingOps & 4) == 0 && actualReadHandler == readHandler) {
					Log.recordWithLevel(actualReadHandler + " was run for reading, but did nothing (only " + pendingOps + ") to justify it. Busy loop threatens!", 5, "OSK2");
					// Read interest goes with the handler, so the selector stops waking for it.
					readHandler = null;
					setInterestOps(interestOps & ~4);
				}
			}
		}
		if (writeHandler != null) {
			if ((readyOps & 8) != 0) {
				WriteHandler actualWriteHandler = writeHandler;
				pendingOps = 0;
				writeHandler.execute();
				// the handler did no writing and is still registered - drop it to prevent a busy loop
				if ((pendingOps & 8) == 0 && actualWriteHandler == writeHandler) {
					Log.recordWithLevel(actualWriteHandler + " was run for writing, but did nothing (only " + pendingOps + ") to justify it. Busy loop threatens!", 5, "OSK2");
					writeHandler = null;
					setInterestOps(interestOps & ~8);
				}
			}
		}
	}

	/** Signals that the set of interesting events changed to {@code newInterestOps}.
	 */
	protected abstract void onInterestChanged(int newInterestOps);

	/**
	 * Clears everything and always notifies the subclass with 0, even if interest was already 0.
	 */
	public final void shutdown() {
		closed = true;
		acceptHandler = null;
		connectHandler = null;
		readHandler = null;
		writeHandler = null;
		interestOps = 0;
		onInterestChanged(0);
	}

	public final String describeState() {
		CharArrayBuilder text = new CharArrayBuilder(this + "\ninterest: " + interestOps + ", ready: " + readyOps);

		if (readHandler != null) text.appendText("\nreadHandler: ").appendObject(readHandler);
		if (writeHandler != null) text.appendText("\nwriteHandler: ").appendObject(writeHandler);
		if (acceptHandler != null) text.appendText("\nacceptHandler: ").appendObject(acceptHandler);
		if (connectHandler != null) text.appendText("\nconnectHandler: ").appendObject(connectHandler);

		return text.toString();
	}

	/** Reports error state and shuts down if interests are set.
	 * @param callerName name to put in log output.
	 * @return false if there were no interests
	 */
	public final boolean checkNoInterests(String callerName) {
		// Returns false without logging when no interest is set.
		if (interestOps == 0) return false;
		Log.recordWithLevel(describeState(), 15, "OSK2");
		Log.recordWithLevel("Attempt "+callerName+" on socket with live interests", 5, "OSK2");
		shutdown();
		return true;
	}
}
