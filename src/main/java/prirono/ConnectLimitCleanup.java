package prirono;

/** Can be used to clean up. */
public class ConnectLimitCleanup implements Runnable {

	final ConnectLimit owner;

	ConnectLimitCleanup(ConnectLimit owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		synchronized (TcpConnectLimiter.getLock(ConnectLimit.getOwner(owner))) {
			// The limit must be in exactly one of the three lists.
			if (!((
					TcpConnectLimiter.getRunning(ConnectLimit.getOwner(owner)).containsKey(owner)
					^ TcpConnectLimiter.getQueued(ConnectLimit.getOwner(owner)).containsKey(owner))
					^ TcpConnectLimiter.getDelayed(ConnectLimit.getOwner(owner)).containsKey(owner)))
				Checks.verify(false,"prirono.socket3.stream.tcp.TCPConnectLimiter.java(TCPConnectLimiter.java:128)");
			// The finished attempt leaves the limiter, so that waiting attempts can start.
			TcpConnectLimiter.getRunning(ConnectLimit.getOwner(owner)).removeElement(owner);
			TcpConnectLimiter.getQueued(ConnectLimit.getOwner(owner)).removeElement(owner);
			TcpConnectLimiter.getDelayed(ConnectLimit.getOwner(owner)).removeElement(owner);
		}

		// The finish task is posted to the dispatcher, and then the limiter is pumped so it can
		// start waiting attempts.
		ConnectLimit.getStream(owner).component.scheduleFromAnyThread(ConnectLimit.getFinishTask(owner));
		TcpConnectLimiter.runDrain(ConnectLimit.getOwner(owner),null);
	}
}
