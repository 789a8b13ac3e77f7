package prirono.util;

import prirono.SyncPoint;

/**
 * A reference count that wakes the waiters of its lock when it rises to one.
 */
public final class ReferenceCounter {
    /**
     * Waiters block on this lock, so acquire must hold it while it calls wakeAll.
     */
    private final SyncPoint lock = SyncPoint.of(this);
    private int count;

    /**
     * Creates an instance with the given reference count.
     */
    public ReferenceCounter(int startCount) {
        count = startCount;
    }

    /**
     * Increments the reference count, waking all waiters when it reaches one.
     */
    public void acquire() {
        synchronized (lock) {
            // Only the step from 0 to 1 wakes waiters; later increments do not.
            count++;
            if (count == 1) {
                lock.wakeAll();
            }
        }
    }

    /**
     * Decrements the reference count.
     */
    public void release() {
        synchronized (lock) {
            // Nothing is woken on release, and the count can go below zero.
            --count;
        }
    }
}
