package prirono;

import java.io.IOException;

/** Common base of the TCP sockets driven by a TcpSelector. */
public abstract class SocketBase extends SelectedSocket {
	/** The handler of a pending careful close; while it is set, only drain() receives. */
	ReadHandler listener;
	/** Cancels the timeout of a pending careful close. */
	Runnable completion;

	SocketBase(TcpSelector selector, TcpSocketAdapter channel) throws IOException {
		super(selector, channel);
	}

	/** Shuts the socket down with the reason and closes its channel. */
	public final void deliver(CodedMessage reason) {
		finish(reason);
	}

	public final void close() {
		// close() and stop() differ only in the code of the reason.
		finish(Reasons.reasonFor(40103));
	}

	public final void close(CodedMessage reason) {
		finish(reason);
	}

	public final void stop() {
		finish(Reasons.reasonFor(40004));
	}

	public final boolean isOpen() {
		// Open until finish sets result; isOpen and isShutdown are exact opposites.
		return result == null;
	}

	public final boolean isShutdown() {
		return result != null;
	}

	final void updateState(int ops) {
		addPendingOps(ops);
	}

	final void setListener(ReadHandler l) {
		listener = l;
	}

	final void setCompletion(Runnable r) {
		completion = r;
	}

	/** Starts a careful close: the handler is run on read readiness and alone may receive. */
	public final void setCloseHandler(ReadHandler handler) {
		// listener marks the careful close as pending; the read handler is set after it.
		listener = handler;
		setReadHandler(handler);
	}

	public final void setCloseTimeout(Runnable cancel) {
		// Same field as setCompletion; the last call wins.
		completion = cancel;
	}

	final void trace(String what) {
		Log.recordWithLevel(what + " " + this, 15, "TcpSel");
	}

	/** Takes the socket out of its selector, leaving the channel open. */
	final void release() {
		// A second call does nothing, since owner is null after the first.
		if (owner != null) owner.release();
		owner = null;
	}

	public final void addConnectListener(Runnable r) {
		setConnectHandler(r);
	}

	public final void removeConnectListener(Runnable r) {
		clearConnectHandler(r);
	}

	public final void addAcceptListener(Runnable r) {
		setAcceptHandler(r);
	}
}
