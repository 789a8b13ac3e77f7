package prirono;

/** One connect attempt handled by a TcpConnectLimiter. */
public final class ConnectLimit {
	 
	private ConnectingStream stream;

	private Runnable onDone;
	private long timestamp;
	private final Runnable cleanupTask;
	private final Runnable finishTask;
		
	final TcpConnectLimiter owner;

	/**
	 * The dispatcher is prepared before cleanupTask is installed as the stream's handler.
	 */
	ConnectLimit(TcpConnectLimiter owner, ConnectingStream stream, Runnable onDone) {
		this.owner = owner;
		cleanupTask = new ConnectLimitCleanup(this);
		finishTask = new TcpConnectorTimeoutTask(this);
		stream.component.checkThread();
		this.stream = stream;
		this.onDone = onDone;
		stream.offer(this.cleanupTask);
	}
	
	public void scheduleTimeout() {
		// The timeout and connect steps run on the stream's dispatcher, not on the calling thread.
		stream.component.scheduleFromAnyThread(new TcpConnectorScheduler(this));
	}
	
	public void startConnect() {
		stream.component.scheduleFromAnyThread(new ConnectStartTask(this));
	}
		
	/**
	 * Static accessors give the tasks working on this limit access to its private state.
	 */
	static ConnectingStream getStream( ConnectLimit self ) {
		return self.stream;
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
