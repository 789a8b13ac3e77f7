package prirono;

/**
 * An attempt on a target that is made again, on the dispatcher's thread, until the job is finished.
 */
final class RetryJob {
	final SyncTSComponent dispatcher;

	private final Object target;

	private final Runnable attempt;

	boolean finished;

	RetryJob(SyncTSComponent dispatcher, Object target, Runnable attempt) {
		this.dispatcher = dispatcher;
		this.target = target;
		this.attempt = attempt;
	}

	static boolean isFinished(RetryJob job) {
		return job.finished;
	}

	static Object getTarget(RetryJob job) {
		return job.target;
	}

	/** The next attempt on target. */
	static Runnable createSubtask(RetryJob job, Object target, String what) {
		// The target argument is only logged; the same stored attempt is returned whatever target
		// is passed.
		Log.recordWithLevel("Retrying " + what + " attempt on " + target, 15, "retry");
		return job.attempt;
	}
}
