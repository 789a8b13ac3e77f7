package prirono.streamsession;

/**
 * Does nothing once closed; otherwise completes, reports a problem failure as it is, or wraps any
 * other failure as error 40029.
 */
public class ProblemCheckTask implements Runnable {
    final ProblemSource owner;

    ProblemCheckTask(ProblemSource owner) {
        this.owner = owner;
    }

    public void run() {
        if(!this.owner.isClosed()) {
            if(ProblemSource.resultOf(this.owner).hasValue()) {
                this.owner.completeNormally();
            } else if(ProblemSource.resultOf(this.owner).getFailure() instanceof prirono.client.problem.Problem) {
                ProblemSource.reportProblem(this.owner, (prirono.client.problem.Problem)ProblemSource.resultOf(this.owner).getFailure());
            } else {
                ProblemSource.reportError(this.owner, 40029, ProblemSource.resultOf(this.owner).getFailure());
            }

        }
    }
}
