package prirono;

import prirono.util.TextAppender;

/** Base for clocks that keep no logging information.
 */
public abstract class AbstractClock implements Startable, OctoClock {

	/**
	 * One shared log target for clocks that record nothing.
	 */
	public static final LogTarget NULL_LOG = new DefaultFactory();

	public abstract long getTime();

	/** Same as {@link #getTime()}.
	 */
	public final long getCurrentTime() {
		return getTime();
	}

	/** Executes <code>o.run()</code> directly.
	 */
	public final void runTask(Task o) {
		// Runs synchronously on the calling thread; nothing is scheduled.
		o.run();
	}

	public final void appendTo(TextAppender buf) {
		// Writes a note instead of logged entries.
		buf.appendText("\n" + this + " does not keep logging information");
	}

	/** Always true.
	 */
	public final boolean isSynced() {
		return true;
	}
}
