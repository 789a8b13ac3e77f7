/*
 * Pairs a task with its ShutdownBase owner, and running it offers the task back to that owner.
 */
package prirono;

import prirono.util.HashMix;

/**
 * Hands its task back to the owner when run. Equal to another instance with the
 * same owner and an equal task.
 */
public final class UnregisterRunnable implements Runnable {
    @Override
    public void run() {
        this.owner.offer(this.task);
    }

    @Override
    public String toString() {
        return "UnregisterRunnableChild for " + this.owner;
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    private boolean isOwner(final ShutdownBase owner) { return (this.owner == owner); }

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof UnregisterRunnable)) {
            return false;
        }
        final UnregisterRunnable q = (UnregisterRunnable)other;
        // The owner must be the same instance, compared by reference, while the task only needs to
        // be equal.
        if (!q.isOwner(this.owner) || !q.task.equals(this.task)) {
            return false;
        }
        return true;
    }

    private final Runnable task;
    private final int hash;

    private UnregisterRunnable(final ShutdownBase owner, final Runnable task) {
        // The hash is computed once from owner and task, which are both final.
        this.owner = owner; this.task = task; this.hash = HashMix.hashObjects(owner, task);
    }

    /**
     * The third argument is ignored, and the call delegates to the private constructor.
     */
    UnregisterRunnable(final ShutdownBase owner, final Runnable task, final UnregisterRunnable unused) {
        this(owner, task);
    }

  final ShutdownBase owner;
}
