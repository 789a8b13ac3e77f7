package prirono;

import prirono.collections.util.IIterator;
import prirono.collections.util.ObjectSet;

/** Provides an easy way to chain tasks together.
 */
public abstract class AbstractOperation extends ShutdownBase implements StartableTask {
	protected void onStart() {}

	protected final Object rewriteReason(int code, Object payload) {
		// Walks every timeout callback added by scheduleTimeout before the base shutdown handling.
		for (IIterator callbacks = this.callbacks.mapIterator(); callbacks.hasNext(); ) {
			component.cancel(callbacks.next());
		}
		return super.rewriteReason(code,payload);
	}

	public AbstractOperation(SyncTSComponent component) {
		super(component);
		// 10003 marks the operation as not started; isStarted tests for it.
		setStatus(10003);
	}

	/** Adds the specified task as a child, registers the callbacks for its outcome and starts it.
	 */
	protected final void startWith(StartableTask toStart, Runnable onSuccess, Runnable onError) {
		// Fails unless this operation has started.
		ensureStarted();
		addChild(toStart);
		toStart.offer(new ConditionalTask(this,toStart,onSuccess,onError));
		toStart.start();
	}

	/** Like {@link #startWith}, this method starts the specified task.
	 * If this task fails, then so will <i>this</i>.
	 */
	protected final void startWithCallback(StartableTask toStart, Runnable handler) {
		// A failure of toStart completes this operation as well.
		startWith(toStart,handler,completionOf(toStart));
	}

	/** Schedules callback to run after maxDelay, unless this operation is closed. */
	protected final void scheduleTimeout(long maxDelay, Runnable callback) {
		if (isClosed()) return;
		// Kept so rewriteReason can reach the callback at shutdown.
		callbacks.addLast(callback);
		component.scheduleAfter(maxDelay, callback);
	}

	/** Starts the operation using {@link #onStart()}, where the subclass can implement its
	 * own tasks.
	 */
	public final void start() {
		if (isClosed()) return;
		// Only the call that moves the status from 10003 to 10000 goes on to onStart; a second
		// start logs and returns.
		if (isRunning() && setStatus(10000) != 10003) {
			Log.recordWithLevel("Operation started twice", 5, "EvtOperation");
			return;
		}
		onStart();
	}

	public final boolean isStarted() {return code != 10003;}

	private final ObjectSet callbacks = new ObjectSet(7);

	/** Children are started from onStart, so this must have been started. */
	protected final void ensureStarted() {
		if (!isStarted()) Checks.verify(false, "Operation not started: " + this);
	}

	/** Shuts this down with the status of child, once child completes. */
	protected final Runnable completionOf(StartableTask child) {
		return new ShutdownTask(this, false, child, 0, null);
	}

	static StatusEvent getStatus(AbstractOperation op) {
		return op.getReason();
	}
}
