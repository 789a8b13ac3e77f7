package prirono;

/**
 * Cancels the pending timer of a task on its owning component.
 */
public class CancelTimerTask implements Runnable {
	final SyncTSComponent owner;
	private final Runnable task;

	CancelTimerTask(SyncTSComponent owner, Runnable task) {
		this.owner=owner;
		this.task=task;
	}

	public void run() {
		// Cancels the owner's pending timer for task, whatever task is.
		owner.cancel(task);
}}
