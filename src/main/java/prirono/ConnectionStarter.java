package prirono;

/** Runs when the remote connect of a tunnel connection ends, and then as each direction ends. */
public class ConnectionStarter implements Runnable {
	final ConnectTask owner;
	private boolean started;

	ConnectionStarter(ConnectTask owner) {
		this.owner = owner;
	}

	public void run() {
		if (owner.isShutdown()) return;
		if (!started) {
			started = true;
			ConnectingStream remote = ConnectTask.getPipeliner(owner);
			if (!remote.isConnected()) {
				Log.recordWithLevel("Tunnel connect failed: " + remote.getError(), 12, "tunnel");
				ConnectTask.getSocket(owner).reset();
				owner.shutdown(40100);
				return;
			}
			ConnectTask.startPumps(owner, this);
		}
		if (ConnectTask.isRelayed(owner)) owner.shutdown(40001);
	}
}
