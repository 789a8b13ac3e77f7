/*
 * Handles the close of a child session of a stream player. Nothing happens once the player is shut
 * down. Otherwise it ends progress reporting and acts only if the closed session is still the
 * active one. With a sua connection, it either restarts the session or reports the session's
 * problem. Without one, it only logs.
 */
package prirono.streamsession;

import prirono.client.problem.Problem;

public class ChildSessionClosedTask implements Runnable {
    final AbstractStreamPlayer owner;
    private final BaseSession session;


    ChildSessionClosedTask(AbstractStreamPlayer owner, BaseSession session) {
        this.owner = owner;
        this.session = session;
    }

    public void run() {
        owner.system.log("Child session completed listener: the session closed. ", 15, "stmsup");
        if (owner.isShutdown()) {
            return;
        }
        owner.notifyProgressDone();

        // A session that has already been replaced by a newer one must not reset the handle status
        // or start another session.
        if (session == owner.getActiveSession()) {
            Problem problemInfo = Problem.fromRequest(session, false);

            owner.system.log("The current session shut down with " + problemInfo, 15, "stmsup");

            if (owner.system.hasSuaConnection()) {
                boolean createSession;

                // A null problem is handled like a retry, so a session that closed without a
                // problem is re-created.
                if (problemInfo == null || problemInfo.hasItem("retry")) {
                    // Even on retry, the owner may refuse a new session. In that case the handle
                    // drops to uninitialized and no problem is reported.
                    if (AbstractStreamPlayer.canCreateSessionOf(owner)) {
                        owner.system.log("We have a sua connection and the problem was retry, we should try to re-make the session.", 15, "stmsup");
                        createSession = true;
                        AbstractStreamPlayer.getHandle(owner).setStatus(StreamHandle.STATUS_INITIALIZING);
                    } else {
                        owner.system.log("We have a sua connection and retry problem, but are in a " +
                            "non re-initializable state (perhaps shutdown? " + owner.isShutdown() +
                            ") so we go to uninitialized state and do nothing.", 15, "stmsup");
                        createSession = false;
                        AbstractStreamPlayer.getHandle(owner).setStatus(StreamHandle.STATUS_UNINITIALIZED);
                    }
                } else {
                    owner.system.log("We have a sua connection but the problem " +
                        "was not a retry, so we got to uninitialized state and gives the problem to the user.", 15, "stmsup");
                    AbstractStreamPlayer.getHandle(owner).setStatus(StreamHandle.STATUS_UNINITIALIZED);
                    createSession = false;
                    owner.reportProblem(problemInfo);
                }

                // Scheduling happens only after the handle status has been set to initializing.
                if (createSession) {
                    owner.scheduleNewSession();
                }
            } else {
                owner.system.log("We don't have a sua connection, so we do nothing.", 15, "stmsup");
            }
        }
    }

}
