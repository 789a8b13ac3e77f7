package prirono;

/** Starts a connect that the limiter lets run. */
public class ConnectStartTask implements Runnable {
	final ConnectLimit owner;

	ConnectStartTask(ConnectLimit owner) {
		this.owner = owner;
	}

	public void run() {
		// The start time is recorded before the completion callback runs.
		ConnectLimit.setTimestamp(owner, System.currentTimeMillis());
		ConnectLimit.getOnDone(owner).run();
	}
}
