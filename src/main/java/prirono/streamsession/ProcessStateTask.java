package prirono.streamsession;

/**
 * Runs when the open has ended; skipped once the owner is closed. After a successful open the auth
 * id goes to the auth callback, or else the stored auth is sent and play is re-evaluated; a failed
 * open is handled as an operation result.
 */
public class ProcessStateTask implements Runnable {
    final PullClientSession owner;

    ProcessStateTask(PullClientSession owner) {
        this.owner = owner;
    }

    public void run() {
        if(!this.owner.isClosed()) {
            if(this.owner.controller.isSucceeded()) {
                PullClientSession.setWaitingForAuth(this.owner, false);
                if(this.owner.authCallback != null) {
                    if(this.owner.controller.hasAuthId()) {
                        PullClientSession.setWaitingForAuth(this.owner, true);
                        this.owner.authCallback.accept(this.owner.controller.getAuthId());
                    }
                } else {
                    PullClientSession.sendAuthOptions(this.owner);
                    PullClientSession.updatePlayState(this.owner);
                }
            } else {
                PullClientSession.handleOperation(this.owner, this.owner.controller);
            }
        }
    }
}
