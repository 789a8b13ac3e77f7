package prirono;

/**
 * The component whose thread is running.
 */
public final class EventLoop {
	/** The component of the calling thread, or null outside a component's thread. */
	public static SyncTSComponent current() {
		Thread t = Thread.currentThread();
		return t instanceof WorkerThread ? WorkerThread.getOwner((WorkerThread)t) : null;
	}

	/** Runs r later on the calling thread's component. */
	public static void post(Runnable r) {
		// Outside a component's thread, current() is null and this throws NullPointerException.
		current().scheduleFromAnyThread(r);
	}
}
