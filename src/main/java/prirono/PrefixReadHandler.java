package prirono;

/** Hands a connection whose 2-byte prefix has been read to the callback of that prefix. */
public class PrefixReadHandler implements Runnable, ConnectionReceiver {
	final PrefixBinding owner;
	private final ReadOperation reader;
	private final ConnectionHandler connection;
	private final int written;
	private PrefixCallback callback;

	PrefixReadHandler(PrefixBinding owner, ReadOperation reader, ConnectionHandler connection, int written) {
		this.owner = owner;
		this.reader = reader;
		this.connection = connection;
		this.written = written;
	}

	/** The prefix answer was already written when written >= 0, so none is passed on. */
	public void run() {
		PrefixCallback cb = null;
		if (reader.isSucceeded()) {
			// The prefix map is keyed by Short, so the read prefix is boxed for the lookup.
			Short prefix = new Short(reader.getBuffer().getShort(0));
			// The prefix map is read only under the binding's lock.
			synchronized (PrefixBinding.getLock(owner)) {
				cb = (PrefixCallback) PrefixBinding.getPrefixes(owner).get(prefix);
			}
			if (cb == null) Log.recordWithLevel("No listener for prefix " + (prefix.intValue() & 0xffff) + " on " + connection, 12, "socksys");
		}
		// A failed read or an unknown prefix resets the connection.
		if (cb == null) connection.reset();
		else {
			// Kept for handle, which runs later on the callback's component.
			callback = cb;
			connection.attach(cb.getComponent(), null, this);
		}
	}

	/** Runs on the callback's component, with the connection moved there. */
	public void handle(prirono.util.OctoBuffer data, ConnectionHandler moved) {
		callback.writeWithPrefix(null, moved);
	}
}
