package prirono;

/**
 * A component that is told its outcome later: a message shuts it down, proceed() makes it idle.
 */
public abstract class DeferredComponent extends ShutdownBase {

	protected DeferredComponent(SyncTSComponent component) {
		super(component);
	}

	/** Shuts down with the message. */
	protected final void enqueue(CodedMessage message) {
		// Despite its name, this shuts down at once.
		shutdown(message);
	}

	/** Marks this as ready; it then waits for nothing more. */
	protected final void proceed() {
		// 10004 is the status that isIdle tests for.
		setStatus(10004);
	}

	public final boolean isIdle() {
		return getCode() == 10004;
	}
}
