package prirono;

/**
 * Cancels the pending timer of a task on its owning component.
 */
public class DeferredRunnable implements Runnable {
	final SyncTSComponent owner;
	private final Runnable task;

	DeferredRunnable(SyncTSComponent own, Runnable old) {
		owner=own;
		task=old;
	}

	public void run() {
		owner.cancel(task);
}}
