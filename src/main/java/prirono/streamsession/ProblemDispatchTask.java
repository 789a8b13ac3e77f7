package prirono.streamsession;

/**
 * Passes the value to the callback when there is one; otherwise reports closure only if the owner
 * is closed, and does nothing else.
 */
public class ProblemDispatchTask implements Runnable {
    final BaseSession owner;
    private final ProbeStatusHandler session;
    private final StatusCallback callback;
    private final byte status;

    ProblemDispatchTask(BaseSession owner, ProbeStatusHandler session, StatusCallback callback, byte status) {
        this.owner = owner;
        this.session = session;
        this.callback = callback;
        this.status = status;
    }

    public void run() {
        if(this.session.getProbeResult() != null) {
            this.callback.onStatus(this.session.getProbeResult());
        } else if(this.owner.isClosed()) {
            SessionStatus.reportClosed(this.owner, null, this.status, this.callback);
        }

    }
}
