package prirono;

/**
 * Subclasses implement onEvent; reset always passes it StatusEvent.NONE.
 */
public abstract class ResettableListener extends LeakGuard implements StatusListener {

	/** Shuts down without a particular reason. */
	public final void reset()  {
		// Shuts down with StatusEvent.NONE through onEvent.
		onEvent(StatusEvent.NONE);
	}
}
