/*
 * Defers the assignment until the task runs, so the core's problem listener is replaced then,
 * overwriting any earlier one; a null listener is stored as given.
 */
package prirono.streamsession;

import prirono.osa2.listeners.ProblemListener;

/**
 * Stores the problem listener in the core.
 */
public class SetProblemListenerTask implements Runnable {
    final PrironoSystem owner;
    private final ProblemListener listener;

    SetProblemListenerTask(PrironoSystem owner, ProblemListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void run() {
        this.owner.core.problemListener = this.listener;
    }
}
