package prirono.streamsession;

import prirono.osa2.listeners.ProblemListener;

/**
 * Stores the problem listener in the core's started field.
 */
public class SetProblemListenerTask implements Runnable {
    final PrironoSystem owner;
    private final ProblemListener listener;

    SetProblemListenerTask(PrironoSystem owner, ProblemListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void run() {
        this.owner.core.started = this.listener;
    }
}
