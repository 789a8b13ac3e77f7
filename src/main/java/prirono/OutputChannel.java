package prirono;

import prirono.util.DataInput;

/** A channel that sends, bound to a component. */
public interface OutputChannel extends SocketStream {
	SyncTSComponent getOwner();

	void reset();

	/** Shuts down output. */
	void shutdownOutput();

	/** Sends what the channel takes now from the input; the count sent. */
	int send(DataInput input);

	/** Sets the write-readiness handler. */
	void addListener(WriteHandler listener);

	/**
	 * PumpedChannel removes itself here once its buffer is empty and adds itself again while bytes
	 * wait.
	 */
	void removeListener(WriteHandler listener);
}
