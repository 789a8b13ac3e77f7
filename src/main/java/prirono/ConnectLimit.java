package prirono;

/** One connect attempt handled by a TcpConnectLimiter. */
public final class ConnectLimit {
	 
	private ConnectingStream scheduler;

	private Runnable onDone;
	private long timestamp;
	private final Runnable cleanupTask;
	private final Runnable finishTask;
		
	final TcpConnectLimiter owner;

	/**
	 * The dispatcher is prepared before cleanupTask is installed as the scheduler's handler.
	 */
	ConnectLimit(TcpConnectLimiter owner, ConnectingStream scheduler, Runnable onDone) {
		this.owner = owner;
		cleanupTask = new ConnectLimitCleanup(this);
		finishTask = new TcpConnectorTimeoutTask(this);
		scheduler.component.checkThread();
		this.scheduler = scheduler;
		this.onDone = onDone;
		scheduler.offer(this.cleanupTask);
	}
	
	public void scheduleTimeout() {
		// The timeout and connect steps run on the scheduler's dispatcher, not on the calling thread.
		scheduler.component.scheduleFromAnyThread(new TcpConnectorScheduler(this));
	}
	
	public void startConnect() {
		scheduler.component.scheduleFromAnyThread(new ConnectStartTask(this));
	}
		
	/**
	 * Static accessors give the tasks working on this limit access to its private state.
	 */
	static ConnectingStream getScheduler( ConnectLimit self ) {
		return self.scheduler;
	}

	static Runnable getFinishTask( ConnectLimit self ) {
		return self.finishTask;
	}

	static long getTimestamp( ConnectLimit self ) {
		return self.timestamp;
	}

	static void setTimestamp( ConnectLimit self, long timestamp ) {
		self.timestamp = timestamp;
	}

	static Runnable getOnDone( ConnectLimit self ) {
		return self.onDone;
	}

	static void setOnDone( ConnectLimit self, Runnable onDone ) {
		self.onDone = onDone;
	}

	static TcpConnectLimiter getOwner( ConnectLimit self ) {
		return self.owner;
	}
}
