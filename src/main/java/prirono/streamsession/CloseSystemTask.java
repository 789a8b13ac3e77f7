package prirono.streamsession;

import prirono.RunnableFactory;

/**
 * Queues the shutdown steps in this order: log shutdown, then the optional caller action, then the
 * user-stop problem.
 */
public class CloseSystemTask implements Runnable {
    final PrironoSystem owner;
    private final Runnable closeAction;

    CloseSystemTask(PrironoSystem owner, Runnable closeAction) {
        this.owner = owner;
        this.closeAction = closeAction;
    }

    public void run() {
        this.owner.core.logMessage("Closing Prirono system object", 15, "oswrap");
        this.owner.core.enqueue(new LogShutdownTask(this));
        if(this.closeAction != null) {
            this.owner.core.enqueue(this.closeAction);
        }

        this.owner.core.enqueue(RunnableFactory.forProblem(prirono.client.problem.ProblemFactory.createUserStop()));
    }

    static PrironoSystem getOwner(CloseSystemTask self) {
        return self.owner;
    }
}
