package prirono;

/**
 * A blocking job: execute() runs on a thread of its own, then the task shuts down with its result
 * and onFinished() runs, both on the component's thread.
 */
public abstract class WorkerTask extends AbstractOperation implements Runnable {
	private final String name;

	private CodedMessage result;

	protected WorkerTask(SyncTSComponent component, String name) {
		super(component);
		this.name = name;
	}

	/** The blocking work; returns StandardStatus.okStatus or the reason of the failure. */
	protected abstract CodedMessage execute();

	/** Runs on the component's thread once the task has shut down with its result. */
	protected void onFinished() {}

	protected final void onStart() {
		Thread t = new Thread(this, name);
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Runs twice. The first run, on the worker thread, computes result. The second, on the
	 * component's thread, finds it set and shuts down.
	 */
	public final void run() {
		// execute must not return null, or the second run would call execute again.
		if (result == null) {
			result = execute();
			if (!component.scheduleFromAnyThread(this))
				Log.recordWithLevel(this + " finished after its component", 5, "syncts");
		} else {
			shutdown(result);
			onFinished();
		}
	}

	public final CodedMessage getResult() {
		return result;
	}
}
