package prirono;

/** Executes the retry action. */
public class RetryTask implements Runnable {

	final RetryJob owner;

	RetryTask(RetryJob owner) {
		this.owner = owner;
	}

	/** Retries the attempt which has failed, made by owner. */
	@Override
	public void run() {
		// Nothing is submitted once the job is finished.
		if (!RetryJob.isFinished(owner))
			owner.dispatcher.scheduleFromAnyThread(RetryJob.createSubtask(owner, RetryJob.getTarget(owner), "socket"));
	}
}
