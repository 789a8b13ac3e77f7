/*
 * Settles a push session from its handler's outcome when run, and does nothing once the session is
 * closed.
 */
package prirono.streamsession;

public class ProblemCheckTask implements Runnable {
    final PushClientSession owner;

    ProblemCheckTask(PushClientSession owner) {
        this.owner = owner;
    }

    public void run() {
        if(!this.owner.isClosed()) {
            // Success completes normally; a failure result that is a client problem shuts the
            // session down with it unchanged, and any other result shuts it down with code 40029
            // and that result.
            if(PushClientSession.getHandler(this.owner).isSucceeded()) {
                this.owner.completeNormally();
            } else if(PushClientSession.getHandler(this.owner).getResult() instanceof prirono.client.problem.Problem) {
                PushClientSession.shutdown(this.owner, (prirono.client.problem.Problem)PushClientSession.getHandler(this.owner).getResult());
            } else {
                PushClientSession.shutdown(this.owner, 40029, PushClientSession.getHandler(this.owner).getResult());
            }

        }
    }
}
