package prirono;

/** The listener of one prefix on a shared PrefixBinding. */
public interface PrefixCallback {
	void bound(PrefixBinding binding, String label, ProtocolFactory address);

	void failed(int code, String message);

	void stopped(CodedMessage reason);

	/**
	 * Receives the runnable that unbinds this callback's prefixes after it stops.
	 */
	void setUnbinder(PrefixUnbinder unbinder);

	/** The component the connections are handed to. */
	SyncTSComponent getComponent();

	/** Takes a connection whose prefix has been read, writing the prefix answer first if given. */
	void writeWithPrefix(prirono.util.OctoBuffer prefix, ConnectionHandler connection);
}
