package prirono.platform.android.dalvik;

import java.io.File;
import java.io.IOException;

import prirono.ConnectionHandle;
import prirono.util.ChildProcess;

public class ClientLauncher implements Runnable {
	
	final DalvikClientImpl client;
	
	ClientLauncher(DalvikClientImpl client) {
		this.client = client;
	}

	/**
	 * Runs when the port binder completes, whether the bind succeeded or failed.
	 */
	public void run() {
		if (client.isShutdown()) {
			// already shut down
			return;
		}

		if (!client.portBinder.isSucceeded()) {
			// Error opening the local server - out of ports
			client.notifyChildFailed(client.portBinder, "Dalvik XML port binder");
			client.logger.log("OctoClient", "Couldn't find a port to bind to");
			return;
		}

		// get the connection handle
		final ConnectionHandle connection = client.portBinder.getHandle();
		// Attach a handler to the connection, which starts a dalvik session
		// when the client connects.
		connection.attach(new ClientSocketHandler(this));
		// The connection becomes a dependency of the client.
		client.watch(connection);

		// everything is prepared, launch the client
		final int port = connection.getBoundAddress().getLocalEndpoint().getPort();
		final String commandLine = "./PrironoClient";
		final String param = "-dalvikport:" + port;
		final File dir = new File(client.installDir);
		Process p = null;
		try {
			final String[] command = {commandLine, param};
			// The child is started in the install directory and given the bound loopback port, so
			// that it can connect back.
			p = Runtime.getRuntime().exec(command, null, dir);
		} catch (IOException e) {
			client.failWithCode(40029);
			client.logger.log("OctoClient", "Error starting prirono client: " + e.getMessage());
			return;
		}

		final ChildProcess childp = new ChildProcess(
				client.component, p, 15000L, 2000);
		// The child process is watched as a dependency in the same way as the connection.
		client.watch(childp);
		// Keeps the serializer alive until the child has exited or been killed.
		client.component.attachTask(childp);
	}
	
}
