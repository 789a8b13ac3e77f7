/*
 * Delivers a probe's outcome to a status callback when run.
 */
package prirono.streamsession;

public class ProbeResultTask implements Runnable {
    final BaseSession owner;
    private final ProbeStatusHandler probe;
    private final StatusCallback callback;
    private final byte status;

    ProbeResultTask(BaseSession owner, ProbeStatusHandler probe, StatusCallback callback, byte status) {
        this.owner = owner;
        this.probe = probe;
        this.callback = callback;
        this.status = status;
    }

    public void run() {
        // A stored probe result is delivered even if the owner is closed; without one, a closed
        // owner gets a closed report with the stored status, and an open owner gets no callback.
        if(this.probe.getProbeResult() != null) {
            this.callback.onStatus(this.probe.getProbeResult());
        } else if(this.owner.isClosed()) {
            SessionStatus.reportClosed(this.owner, null, this.status, this.callback);
        }

    }
}
