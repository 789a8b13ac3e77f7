package prirono;

/** Accepts a connection on a worker thread when the listening socket is ready. */
public class AcceptStarter implements Runnable {
	final FilterBase owner;
	private final ListeningSocket server;

	AcceptStarter(FilterBase owner, ListeningSocket server) {
		this.owner = owner;
		this.server = server;
	}

	/** The accept handler is re-armed by the AcceptTask once the accept has been done. */
	public void run() {
		// Cleared first, so a second readiness cannot start another accept before this one is
		// done.
		server.clearAcceptHandler(this);
		new AcceptTask(owner, server, this, "accept").start();
	}
}
