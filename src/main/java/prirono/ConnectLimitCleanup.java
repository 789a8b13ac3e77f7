package prirono;

/** Can be used to clean up. */
public class ConnectLimitCleanup implements Runnable {

	final ConnectLimit owner;

	ConnectLimitCleanup(ConnectLimit owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		synchronized (TcpConnectLimiter.getLogger(ConnectLimit.getOwner(owner))) {
			// The limit must be in exactly one of the three lists.
			if (!((
					TcpConnectLimiter.getRunning(ConnectLimit.getOwner(owner)).contains(owner)
					^ TcpConnectLimiter.getQueued(ConnectLimit.getOwner(owner)).contains(owner))
					^ TcpConnectLimiter.getDelayed(ConnectLimit.getOwner(owner)).contains(owner)))
				Checks.verify(false,"prirono.socket3.stream.tcp.TCPConnectLimiter.java(TCPConnectLimiter.java:128)");
		}

		// The finish task is posted to the dispatcher, and then the limiter is pumped so it can
		// start waiting attempts.
		ConnectLimit.getScheduler(owner).getDispatcher().post(ConnectLimit.getFinishTask(owner));
		TcpConnectLimiter.pump(ConnectLimit.getOwner(owner),null);
	}
}
