package prirono.util;

import prirono.Checks;
import prirono.StatusEvent;
import prirono.StatusListener;
import prirono.Task;

/**
 * A closure for passing a stored {@link prirono.StatusEvent} to a
 * {@link prirono.StatusListener} when run as a {@link Task}.
 */
public final class ClosureStopEq implements Task {
    private final StatusListener target;
    private final StatusEvent stopToken;


    /**
     * @param target the {@link prirono.StatusListener} to be targeted.
     * @param stopToken the token passed to the {@link prirono.StatusListener} when the closure
     * is run.
     */
    public ClosureStopEq(StatusListener target, StatusEvent stopToken) {
        // A null target is rejected here, so run, hashCode and equals never meet a null target.
        if (target == null) {
            Checks.assertTrue(false, "prirono.util.misc.Closure.java(Closure.java:130)");
        }

        this.target = target;
        this.stopToken = stopToken;
    }


    /**
     * {@inheritDoc}
     */
    public void run() {
        target.onEvent(stopToken);
    }

    /**
     * {@inheritDoc}
     * Returns identifying information about the handler run by this {@link ClosureStopEq}
     * instance.
     *
     * @return a string of the form: {@code "ClosureStopEq of <i>target</i>"}.
     */
    @Override
    public String toString() {
        return new StringBuilder()
            .append("ClosureStopEq of ")
            .append(target)
        .toString();
    }

    /**
     * {@inheritDoc} Delegates to the run method's {@link StatusListener} target.
     */
    @Override
    public int hashCode() {
        // Only the target counts, so closures with different stop tokens are equal when their
        // targets are.
        return target.hashCode();
    }

    /**
     * {@inheritDoc} Compares the run method's {@link StatusListener} target.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ClosureStopEq)) {
            return false;
        }
        // The stop token is ignored by this comparison.
        return target.equals(((ClosureStopEq) obj).target);
    }
}
