package prirono;

import prirono.util.OctoBuffer;

/**
 * Receives a connection, with the bytes already read from it.
 */
public interface ConnectionReceiver {
	/**
	 * data holds bytes already read and comes before anything read later.
	 */
	void handle(OctoBuffer data, ConnectionHandler connection);
}
