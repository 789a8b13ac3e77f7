/*
 * Nonblocking socket registered with a TcpSelector. Interest changes are forwarded to its
 * SelectionEntry, and the selector is woken when it is not dispatching. finish keeps only the
 * first result. It then removes the socket from the selector's set, clears all handlers, releases
 * the entry, closes the transport and fires the offered callbacks. Until then the socket reports
 * running with code 10000.
 */
package prirono;

import java.io.IOException;

public abstract class SelectedSocket extends SelectableSocket implements SocketStream {
	public final boolean isFinished() {return result != null;}
	public final boolean isRunning() {return result == null;}
	public final boolean isCancelled() {return false;}
	private final TcpSocketAdapter socketFactory;
	CodedMessage result = null;
	SelectionEntry owner;
	private final prirono.util.RunnableListener callbacks = new prirono.util.RunnableListener(true);

	/**
	 * The transport is closed and IoFailure thrown if the selector is closing or no entry can be
	 * opened; without a read key, owner stays null.
	 */
	SelectedSocket(TcpSelector wrap, TcpSocketAdapter socket) throws IOException {
		super(wrap.component);
		selector = wrap;
		socketFactory = socket;
		socket.setBlocking(false);

		synchronized(wrap.selectLock) {
			if (wrap.closing) {
				socket.close();
				throw new IoFailure();
			}
			wrap.socketSet.addLast(this);
			if (TcpSelector.getReadKey(wrap) != null) {
				if (!wrap.inSelect) {
					TcpSelector.getReadKey(wrap).wakeup();
				}
				owner = socket.open(TcpSelector.getReadKey(wrap));
				if (owner == null) {
					wrap.socketSet.remove(this);
					socket.close();
					throw new IoFailure();
				} else owner.setSocket(this);
			}
		}
	}

	final void detach() {
		if (owner != null) owner.release();
		// Opens a fresh entry on the current read key and copies the interest bits onto it, so the
		// same events stay selected.
		owner = socketFactory.open(TcpSelector.getReadKey(selector));
		if (owner != null) {
			owner.setSocket(this);
			owner.setInterestOps(getInterestOps());
		}
	}

	protected final void onInterestChanged(int newInterestOps) {
		if (owner != null) {
			owner.setInterestOps(newInterestOps);
			if (!selector.inSelect) TcpSelector.wakeupSelector(selector);
		}
	}

	public final void fail() {
		finish(Reasons.reasonFor(40036));
	}

	public final void onEvent(StatusEvent event) {
		finish(event);
	}

	final void finish(CodedMessage reason) {
		if (result != null) return;
		result = reason;
		synchronized(selector.selectLock) {selector.socketSet.remove(this);}
		shutdown();
		if (owner != null) owner.release();
		socketFactory.close();
		callbacks.run();
	}

	final TcpSelector selector;

	/**
	 * Returns false once finish has fired the callbacks.
	 */
	public final boolean offer(Runnable onResult) {
		callbacks.add(onResult);
		return !callbacks.isFired();
	}
	public final boolean offerUrgent(Runnable onError) {
		return callbacks.remove(onError);
	}

	public final boolean isClosed() {
		return callbacks.isFired();
	}

	public final int getCode() {
		return result == null ? 10000 : result.getCode();
	}

	public final String getMessage() {
		return result == null ? "Running" : result.getPayload().toString();
	}
	public final Object getValue() {
		return result;
	}
}
