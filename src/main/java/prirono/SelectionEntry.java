/*
 * Holds one channel's registration with one selector plus an attached socket object; subclasses
 * supply cancel, readyOps and setInterest, and the final release, setInterestOps and getReadyOps
 * delegate to them.
 */
package prirono;

/** The registration of one channel with one selector; carries the socket it belongs to. */
public abstract class SelectionEntry {
	protected final Selectable channel;
	protected final SelectorBase selector;
	/**
	 * Null until setSocket is called after construction.
	 */
	private Object socket;

	protected SelectionEntry(Selectable channel, SelectorBase selector) {
		this.channel = channel;
		this.selector = selector;
	}

	public abstract void cancel();

	public abstract int readyOps();

	public abstract void setInterest(int interest);

	public final void setSocket(Object socket) {
		this.socket = socket;
	}

	public final Object getSocket() {
		return socket;
	}

	public final void release() {
		cancel();
	}

	public final void setInterestOps(int interest) {
		setInterest(interest);
	}

	public final int getReadyOps() {
		return readyOps();
	}
}
