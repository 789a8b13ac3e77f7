/*
 * Defers the assignment until the task runs, so the core's system listener is replaced then,
 * overwriting any earlier one; a null listener is stored as given.
 */
package prirono.streamsession;

import prirono.osa2.listeners.PrironoSystemListener;

/**
 * Stores the system listener in the core.
 */
public class SetSystemListenerTask implements Runnable {
    final PrironoSystem owner;
    private final PrironoSystemListener listener;

    SetSystemListenerTask(PrironoSystem owner, PrironoSystemListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void run() {
        this.owner.core.systemListener = this.listener;
    }
}
