package prirono.streamsession;

import prirono.RunnableFactory;

/**
 * Shuts the system down with the user-stop problem; once the core has shut down, the log is
 * flushed and then the optional caller action runs.
 */
public class CloseSystemTask implements Runnable {
    final PrironoSystem owner;
    private final Runnable closeAction;

    CloseSystemTask(PrironoSystem owner, Runnable closeAction) {
        this.owner = owner;
        this.closeAction = closeAction;
    }

    public void run() {
        this.owner.core.log("Closing Prirono system object", 15, "oswrap");
        this.owner.core.offer(new LogShutdownTask(this));
        if(this.closeAction != null) {
            this.owner.core.offer(this.closeAction);
        }

        RunnableFactory.forProblem(this.owner, prirono.client.problem.ProblemFactory.createUserStop()).run();
    }

    static PrironoSystem getOwner(CloseSystemTask self) {
        return self.owner;
    }
}
