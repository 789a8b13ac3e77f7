package prirono;

/** Runs when the remote connect of a tunnel connection ends, and then as each direction ends. */
public class ConnectionStarter implements Runnable {
	final TunnelRelay owner;
	private boolean started;

	ConnectionStarter(TunnelRelay owner) {
		this.owner = owner;
	}

	public void run() {
		if (owner.isShutdown()) return;
		// The first run checks the connect and starts the pumps. Later runs only check whether
		// relaying has ended.
		if (!started) {
			started = true;
			ConnectingStream remote = TunnelRelay.getRemote(owner);
			if (!remote.isConnected()) {
				Log.recordWithLevel("Tunnel connect failed: " + remote.getError(), 12, "tunnel");
				// The local socket is reset so its peer sees the failure.
				TunnelRelay.getSocket(owner).reset();
				owner.shutdown(40100);
				return;
			}
			TunnelRelay.startPumps(owner, this);
		}
		if (TunnelRelay.isRelayed(owner)) owner.shutdown(40001);
	}
}
