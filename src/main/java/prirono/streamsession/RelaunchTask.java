/*
 * Runs after a wait: clears the ConnectionManager's connecting and launching state, logs the
 * relaunch, and then launches the connection again.
 */
package prirono.streamsession;

/**
 * RelaunchTask connects again after a wait.
 */
public class RelaunchTask implements Runnable {

	final ConnectionManager connection;

	RelaunchTask(ConnectionManager connection) {
		super();
		this.connection = connection;
	}

	public void run() {
		ConnectionManager.clearConnecting(connection);
		connection.core.log("Re-launching after wait.", 15, "scon");
		ConnectionManager.clearLaunching(connection);
		ConnectionManager.launch(connection);
	}
}
