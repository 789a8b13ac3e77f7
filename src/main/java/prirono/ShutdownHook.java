package prirono;

/** A hook run by {@link prirono.util.ClosureShutdown}. */
public interface ShutdownHook {
	/**
	 * Called by ClosureShutdown when it runs its hooks.
	 */
	void runHook();
}
