package prirono;

import java.io.IOException;

import prirono.collections.util.Collection;

/**
 * An abstract superclass for a Selector.
 */
public abstract class SelectorBase extends LeakGuard implements Task2 {
	protected final ConnectionFactory source;
	
	public abstract Collection collect(long maxWait) throws IOException;
	
	/**
	 * Same as collect(0).
	 */
	public final Collection collectAll() throws IOException {
		// 0 is passed on as is; collect decides what it means.
		return collect(0);
	}

	public abstract void run();
	
	public abstract SelectorBase copy();
	
	protected SelectorBase(ConnectionFactory source) {
		this.source=source;
	}
	
	/**
	 * Has no effect.
	 */
	public final void bind(SyncTSComponent comp) {}
}
