package prirono.streamsession;

/**
 * Does nothing once closed; otherwise completes, reports a problem failure as it is, or wraps any
 * other failure as error 40029.
 */
public class ProblemCheckTask implements Runnable {
    final PushSession3 owner;

    ProblemCheckTask(PushSession3 owner) {
        this.owner = owner;
    }

    public void run() {
        if(!this.owner.isClosed()) {
            if(PushSession3.getHandler(this.owner).isSucceeded()) {
                this.owner.completeNormally();
            } else if(PushSession3.getHandler(this.owner).getResult() instanceof prirono.client.problem.Problem) {
                PushSession3.sendMessage(this.owner, (prirono.client.problem.Problem)PushSession3.getHandler(this.owner).getResult());
            } else {
                PushSession3.shutdown(this.owner, 40029, PushSession3.getHandler(this.owner).getResult());
            }

        }
    }
}
