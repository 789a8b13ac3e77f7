package prirono;

/**
 * An operation whose work starts in startWork, by default by running execute().
 */
public abstract class DelayedComponent extends AbstractOperation {

	protected DelayedComponent(SyncTSComponent component) {
		super(component);
	}

	protected void onStart() {
		startWork();
	}

	protected void startWork() {
		// execute may run again later, so it must cope with repeated calls.
		execute();
	}

	/** One step of the work; may run again later. */
	protected void execute() {}

	/** Shuts this down with the outcome, unless it has already shut down. */
	protected final void setOutcome(StatusEvent outcome) {
		onEvent(outcome);
	}

	/** Passes a failed outcome on to q, which then stops too. */
	protected final void relayOutcome(Object q, StatusEvent outcome) {
		// 40001 marks success, so only failures are passed on. A q that does not listen for status
		// gets nothing.
		if (q instanceof StatusListener && outcome.getCode() != 40001) ((StatusListener)q).onEvent(outcome);
	}
}
