package prirono;

/**
 * Something that completes: offered tasks run once it has completed.
 */
public interface TaskQueue {
	/** Registers r to run at completion; if already complete, runs r at once and returns false. */
	boolean offer(Runnable r);

	/** Unregisters a task offered before; true if it was still pending. */
	boolean offerUrgent(Runnable r);

	boolean isClosed();
}
