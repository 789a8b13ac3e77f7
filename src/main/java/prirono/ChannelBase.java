package prirono;

import prirono.util.Runnables;

/** A component whose shutdown can be tied to other objects and tasks. */
public abstract class ChannelBase extends ShutdownBase {
	protected ChannelBase(SyncTSComponent component) {
		super(component);
	}

	public boolean tryOffer(Runnable r) {
		return offer(r);
	}

	/** The object is shut down when this shuts down. */
	public boolean scheduleShutdownOf(ManagedObject o) {
		return addChild(o);
	}

	public boolean scheduleShutdown(TaskQueue q) {
		return addChild(q);
	}

	public void onShutdownRequested(ManagedObject o) {
		o.onEvent(getReason());
	}

	/**
	 * Only queues that listen for status are told; other queues are left as they are.
	 */
	public void shutdownNowTask(TaskQueue q) {
		if (q instanceof StatusListener) ((StatusListener) q).onEvent(getReason());
	}

	/** This shuts down once the queue has completed. */
	public boolean scheduleAfter(TaskQueue q) {
		// The stop action runs inside q, so this stops only after the work queued in q before it.
		return q.offer(Runnables.stopAction(this));
	}

	public Runnable createMessageRunnable(CodedMessage m) {
		return Runnables.stopAction(this, StatusEvent.of(this, m));
	}

	/**
	 * The code is mapped to its reason message, which becomes the shutdown reason.
	 */
	public Runnable createCodeRunnable(int code) {
		return createMessageRunnable(Reasons.reasonFor(code));
	}

	/** Shuts down with the status of a source that has shut down. */
	protected final boolean shutdownFrom(StatusSource source, String note) {
		return takeOverStatus(source, note);
	}

	/** Closes a socket that is no longer wanted. */
	protected final void release(ConnectionHandler socket, StatusEvent reason) {
		// A null socket is ignored.
		if (socket != null) socket.close(reason);
	}
}
