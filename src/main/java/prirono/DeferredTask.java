package prirono;

/**
 * Schedules a task on its owning component.
 */
public class DeferredTask implements Task {
	final SyncTSComponent owner;
	private final Runnable task;
	DeferredTask(SyncTSComponent own, Runnable old) {
		owner=own;task=old;
		}
	
	public void run() {
		// Safe to call from any thread; the task runs when the owner gets to it.
		owner.scheduleFromAnyThread(task);
}}
