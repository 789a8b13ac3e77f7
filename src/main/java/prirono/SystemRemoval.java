package prirono;

/**
 * The last step of closing a socket system, run on its component.
 */
final class SystemRemoval implements Runnable {
	private final SocketSystem system;

	SystemRemoval(SocketSystem system) {
		this.system = system;
	}

	public void run() {
		Log.recordWithLevel("Socket system " + system + " closed", 15, "socksys");
	}
}
