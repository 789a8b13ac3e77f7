/*
 * Handles a closed play session by building a problem from it, and acts on it only if that session
 * is still the player's active one.
 */
package prirono.streamsession;

public class PlaySessionClosedTask implements Runnable {
    final StreamPlayer owner;
    private final PlaySession session;

    PlaySessionClosedTask(StreamPlayer owner, PlaySession session) {
        this.owner = owner;
        this.session = session;
    }

    public void run() {
        prirono.client.problem.Problem problem = prirono.client.problem.Problem.from(this.session);
        // Only the active session moves the stream from status 4 to ready and reports the problem,
        // while a replaced session's problem is only logged; since transitionStatus needs status
        // 4, a stream in any other status keeps it, yet the problem is still reported.
        if(this.session == StreamPlayer.getPlaySession(this.owner)) {
            this.owner.log(new StringBuilder("Play session closed down (without pull session closed). Problem was ").append(problem).toString(), 15, "stmpl");
            StreamPlayer.getStream(this.owner).transitionStatus((byte)4, StreamHandle.STATUS_READY);
            this.owner.reportProblem(problem);
        } else {
            this.owner.log(new StringBuilder("Non-active play session closed down (we hold back problem from user). Problem was ").append(problem).toString(), 15, "stmpl");
        }

    }
}
