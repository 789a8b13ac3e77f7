package prirono;

/**
 * Hands a task to its owning component.
 */
public class DeferredRunnable extends Object implements Runnable {
	final SyncTSComponent owner;
	private final Runnable task;

	DeferredRunnable(SyncTSComponent own, Runnable old) {
		owner=own;
		task=old;
	}

	public void run() {
		// Passes the wrapped task to the owner's isScheduled when run.
		owner.isScheduled(task);
}}
