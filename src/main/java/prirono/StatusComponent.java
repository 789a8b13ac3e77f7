package prirono;

/**
 * The status of a component-bound object: ShutdownCommon plus the component it runs on.
 */
public abstract class StatusComponent extends ShutdownCommon implements Shutdownable, ResultOperation, StatusSource {

	/** The component whose thread this object runs on. */
	public final SyncTSComponent component;

	protected StatusComponent(SyncTSComponent component) {
		this.component = component;
	}

	/**
	 * isShutdown is answered by isCancelled.
	 */
	public final boolean isShutdown() { return isCancelled(); }

	/**
	 * isActive and isRunning are the same test, isOk, and cannot be overridden.
	 */
	public final boolean isActive() { return isOk(); }

	public final boolean isRunning() { return isOk(); }

	/**
	 * Success is reported as isDone.
	 */
	public final boolean isSucceeded() { return isDone(); }

	/** The event that tells children why this shut down. */
	public final StatusEvent getReason() { return childShutdown(); }

	/**
	 * Not final, unlike the status methods, so subclasses may return something other than
	 * getValue().
	 */
	public Object getResult() { return getValue(); }

	public SyncTSComponent getComponent() { return component; }

	public final boolean shutdown(int code) { return shutdownWithCode(code); }

	public final boolean shutdown(CodedMessage reason) { return shutdownWithMessage(reason); }

	/** Offered to a child that is added after this has completed; there is nothing left to do then. */
	protected final Runnable completionTask() { return prirono.util.Runnables.noOp(); }
}
