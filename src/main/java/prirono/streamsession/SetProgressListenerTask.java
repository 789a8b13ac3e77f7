/*
 * Defers the assignment until the task runs, so the core's progress listener is replaced then,
 * overwriting any earlier one; a null listener is stored as given.
 */
package prirono.streamsession;

import prirono.osa2.listeners.ProgressListener;

/**
 * Stores the progress listener in the core.
 */
public class SetProgressListenerTask implements Runnable {
    final PrironoSystem owner;
    private final ProgressListener listener;

    SetProgressListenerTask(PrironoSystem owner, ProgressListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void run() {
        this.owner.core.progressListener = this.listener;
    }
}
