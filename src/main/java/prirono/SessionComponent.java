package prirono;

/**
 * An operation that starts through doStart and that can be stopped with a callback.
 */
public abstract class SessionComponent extends AbstractOperation {

	protected SessionComponent(SyncTSComponent component) {
		super(component);
	}

	protected abstract void doStart();

	public abstract void stop(StopCallback callback);

	protected final void onStart() {
		doStart();
	}

	protected final void notifyWhenStopped(StopCallback callback) {
		// Like attach(Runnable), the callback runs once this has completed.
		offer(callback);
	}

	/** The task runs once this component has completed. */
	protected final void attach(Runnable task) {
		offer(task);
	}

	/** This component shuts down when the queue completes. */
	protected final void attach(TaskQueue queue) {
		// Registered as a child, not offered a task.
		registerChild(queue);
	}

	protected final void shutDown(CodedMessage problem) {
		shutdown(problem.getCode(), problem);
	}

	/** Shuts down, holding completion back until release is called with the same id. */
	protected final void shutDown(String id) {
		// The id is held before shutdown, so completion waits for release(id).
		preventShutdown(id);
		// Shuts down with code 40004 and the id as the reason.
		shutdown(40004, id);
	}

	protected final void release(String id) {
		allowShutdown(id);
	}
}
