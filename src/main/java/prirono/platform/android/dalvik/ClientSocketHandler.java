/*
 * Turns each incoming connection from the child client into a DalvikSession. The session shares
 * the launcher's client state: network service, port callback, shutdown tasks and logger. The data
 * buffer is not read.
 */
package prirono.platform.android.dalvik;

import prirono.ConnectionHandler;
import prirono.ConnectionReceiver;
import prirono.util.OctoBuffer;

public class ClientSocketHandler implements ConnectionReceiver {
	
	final ClientLauncher launcher;
	
	ClientSocketHandler(ClientLauncher launcher) {
		this.launcher = launcher;
	}
	
	public void handle(OctoBuffer        data, 
	                   ConnectionHandler connection) {
		
		// A null connection is only logged; no session is created for it.
		if (connection == null) {
			launcher.client.logger.log("OctoClient", "Got null socket");
			return;
		}
		
		final DalvikSession session = new DalvikSession(
			launcher.client.component, connection, 
			launcher.client.networkService, 
			launcher.client.portHandler, 
			launcher.client.shutdownTasks, 
			launcher.client.logger);
		
		// Adopted by the client before start, so the session is already the client's child when
		// its onStart builds the connections.
		launcher.client.adopt(session);
		session.start();
	}
}
