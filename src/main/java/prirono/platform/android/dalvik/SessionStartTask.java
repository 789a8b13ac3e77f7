package prirono.platform.android.dalvik;

import prirono.client.ClientConnection;

public class SessionStartTask implements Runnable {

	final DalvikSession        owner;
	private final ClientConnection value;

	SessionStartTask(DalvikSession owner, ClientConnection value) {
		this.owner = owner;
		this.value = value;
	}
	
	/**
	 * Runs when the socket completes: it closes all multiplexed sessions first, then shuts the
	 * multiplexer down.
	 */
	public void run() {
		value.closeSessions();
		value.shutdown(40001);
	}
}
