package prirono.util;

import prirono.ShutdownHook;
import prirono.Task;

/**
 * A closure for running a {@link prirono.ShutdownHook} as a {@link Task}.
 */
public final class ClosureShutdown implements Task {
    /**
     * Equality and the hash code depend only on this hook, so two closures over equal hooks are
     * interchangeable.
     */
    private final ShutdownHook task;

    /**
     * @param task the {@link ShutdownHook} to run when the closure is run
     */
    public ClosureShutdown(ShutdownHook task) {
        this.task = task;
    }

    /**
     * {@inheritDoc}
     */
    public void run() {
        // Runs the hook on the calling thread; any exception thrown reaches the caller of run.
        task.runHook();
    }


    /**
     * Returns identifying information about the hook run by this {@link ClosureShutdown} instance.
     *
     * @return a string of the form: {@code "ClosureShutdown of <i>hook</i>"}.
     */
    @Override
    public String toString() {
        return new StringBuilder()
            .append("ClosureShutdown of ")
            .append(task)
        .toString();
    }

    /**
     * {@inheritDoc} Delegates to the run method's {@link ShutdownHook} target.
     */
    @Override
    public int hashCode() {
        // Kept consistent with equals, which compares only the hook; a null hook makes both throw.
        return task.hashCode();
    }

    /**
     * {@inheritDoc} Compares the run method's {@link ShutdownHook} target.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ClosureShutdown)) {
            return false;
        }
        // The instanceof test also rejects null.
        return task.equals(((ClosureShutdown) obj).task);
    }
}
