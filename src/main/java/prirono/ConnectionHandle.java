package prirono;

/** A listening endpoint: hands each incoming connection to the attached handler. */
public interface ConnectionHandle extends RunnableQueue {
	boolean isFilterable();

	void attach(ConnectionReceiver receiver);

	/** The bound address, known once the listen is ready. */
	ProtocolFactory getBoundAddress();

	ProtocolFactory getAddress();

	void addListener(ConnectionReceiver receiver);

	/** r runs when the endpoint becomes ready or stops. */
	void notifyOnChange(Runnable r);

	boolean isStopped();

	/**
	 * Ready and stopped are separate states, and notifyOnChange fires on either.
	 */
	boolean isReady();

	void close();
}
