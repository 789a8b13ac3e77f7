/*
 * Offered to the socket by DalvikSession; it closes the multiplexer's sessions, then shuts the
 * multiplexer down with code 40001.
 */
package prirono.platform.android.dalvik;

import prirono.client.ClientConnection;

public class CloseSessionsTask implements Runnable {

	final DalvikSession        owner;
	private final ClientConnection multiplexer;

	CloseSessionsTask(DalvikSession owner, ClientConnection multiplexer) {
		this.owner = owner;
		this.multiplexer = multiplexer;
	}
	
	public void run() {
		multiplexer.closeSessions();
		multiplexer.shutdown(40001);
	}
}
