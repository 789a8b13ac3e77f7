package prirono;

/**
 * Work items run one at a time; when the last one has completed, the target is told.
 */
final class PendingWork {
	int pending;

	boolean scheduled;

	final ResultCallback target;

	private final Runnable[] items;

	private int next;

	PendingWork(Runnable[] items, ResultCallback target) {
		this.items = items;
		this.target = target;
	}

	/** Starts the next item unless one is still running; it reports back through a CompletionTask. */
	static void drain(PendingWork w) {
		// Only one item runs at a time. Nothing starts while pending is above zero or after every
		// item has been started.
		if (w.pending > 0 || w.next == w.items.length) return;
		w.pending++;
		w.scheduled = true;
		w.items[w.next++].run();
	}

	static StatusEvent completionOf(PendingWork w) {
		return StatusEvent.of(w, StandardStatus.okStatus);
	}
}
