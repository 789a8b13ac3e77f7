package prirono;

/**
 * Wait and notify operations on this object's monitor.
 */
public abstract class SyncPoint {
    /**
     * Returns a sync point for the given object.
     * @param lock Any object.
     * @return A sync point for the object.
     */
    public static SyncPoint of(Object lock) {
    	// A new wrapper is created on each call.
    	return new NamedSyncPoint(lock, null);
    }

    /**
     * Returns a sync point for the given object, using the given name.
     * @param lock Any object.
     * @param name Human-readable name.
     * @return A sync point for the object.
     */
    public static SyncPoint of(Object lock, String name) {
    	return new NamedSyncPoint(lock, name);
    }

    /** Same as {@link #waitFor(long)} with a timeout of 0.
     */
    public final void waitForever() {
        waitFor(0L);
    }

    /** Waits on this object's monitor for at most {@code timeout}
     * milliseconds; an interrupt is logged.
     *
     * @param timeout The maximal number of milliseconds to wait, or 0 to wait
     * until woken. A negative value fails a check.
     */
    public final void waitFor(long timeout) {
        if (timeout < 0) Checks.check(false, "Negative wait parameter");
        // Like Object.wait, this must be called while holding the monitor; an interrupt is logged,
        // not rethrown, so the method returns as if woken.
        try {
            wait(timeout);
        } catch (InterruptedException e) {
            Log.log(e, null, 5, "Unexpected interrupt");
        }
    }

    /** Wakes up all threads waiting on this object's monitor. The caller must
     * own the monitor.
     * @exception IllegalMonitorStateException if the current thread is not
     * the owner of this object's monitor.
     */
    public final void wakeAll() {
        notifyAll();
    }

    /**
     * Wakes up a single thread waiting on this object's monitor. The caller
     * must own the monitor.
     */
    public final void wakeOne() {
        notify();
    }
}
