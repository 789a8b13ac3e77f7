package prirono;

/** The socket system as seen from one component. */
public final class SocketContext {
	public final SyncTSComponent component;
	public final SocketSystem system;
	/** The root context, on the application's background component; the root is its own parent. */
	public final SocketContext parent;
	public final PortGenerator randomSource;

	public SocketContext(SyncTSComponent component, SocketSystem system, SocketContext parent) {
		this.component = component;
		this.system = system;
		// A null parent makes this the root, which is its own parent.
		this.parent = parent == null ? this : parent;
		// Only the root creates a PortGenerator; every child shares its parent's.
		this.randomSource = parent == null ? new PortGenerator() : parent.randomSource;
	}

	@Override
	public String toString() {
		return "SocketContext for " + component;
	}
}
