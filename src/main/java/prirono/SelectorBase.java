package prirono;

import java.io.IOException;

import prirono.collections.util.Collection;

/**
 * An abstract superclass for a Selector.
 */
public abstract class SelectorBase extends LeakGuard {
	protected final ConnectionFactory source;
	
	public abstract Collection select(long maxWait) throws IOException;
	
	/**
	 * Same as select(0).
	 */
	public final Collection collectAll() throws IOException {
		// 0 is passed on as is; select decides what it means.
		return select(0);
	}

	public abstract void close();
	
	public abstract SelectorBase wakeup();
	
	protected SelectorBase(ConnectionFactory source) {
		this.source=source;
	}
	
	/**
	 * Has no effect.
	 */
	public final void bind(SyncTSComponent comp) {}
}
