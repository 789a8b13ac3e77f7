package prirono.streamsession;

/**
 * Reports a problem only for the active session; closures of replaced sessions are logged and
 * suppressed.
 */
public class PlaySessionClosedTask implements Runnable {
    final StreamBase owner;
    private final PlaySession session;

    PlaySessionClosedTask(StreamBase owner, PlaySession session) {
        this.owner = owner;
        this.session = session;
    }

    public void run() {
        prirono.client.problem.Problem problem = prirono.client.problem.Problem.fromSession(this.session);
        if(this.session == StreamBase.activeSessionOf(this.owner)) {
            this.owner.logMessage(new StringBuilder("Play session closed down (without pull session closed). Problem was ").append(problem).toString(), 15, "stmpl");
            // Moves the status from 4 back to ready, and only when it is currently 4.
            StreamBase.statusOf(this.owner).transitionStatus((byte)4, (byte)2);
            this.owner.reportProblem(problem);
        } else {
            this.owner.logMessage(new StringBuilder("Non-active play session closed down (we hold back problem from user). Problem was ").append(problem).toString(), 15, "stmpl");
        }

    }
}
