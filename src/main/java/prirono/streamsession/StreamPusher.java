/*
 * Gives callers a handle on one push session. The constructor creates the PushSession from the
 * system core, and each public request is wrapped in a task and scheduled on that session's
 * component, so callers on any thread return at once and the work runs later.
 */
package prirono.streamsession;

import prirono.osa2.listeners.PushStatusListener;

public final class StreamPusher extends StreamHandle {
    private final PushSession octoPusher;
    private final String pusherId;

    @Override
    protected AbstractStreamPlayer getSession() {
        return this.octoPusher;
    }

    protected StreamPusher(String octolink, String accessCode, String name, PrironoSystem system) {
        super();
        this.octoPusher = new PushSession(system.core, octolink, accessCode, name, this);
        // The id combines the session id and octolink, for example
        // "STMPUSH-<sessionId>-<octolink>", and is returned by toString.
        this.pusherId = new StringBuilder("STMPUSH-").append(this.octoPusher.sessionId).append("-").append(octolink).toString();
    }

    public void initialize() {
        this.getSession().component.scheduleFromAnyThread(new PusherInitializeTask(this));
    }

    public String getOctolink() {
        return this.octoPusher.streamName;
    }

    @Override
    public String toString() {
        return this.pusherId;
    }

    public void requestPushStatus(PushStatusListener status) {
        this.octoPusher.component.scheduleFromAnyThread(new RequestPushStatusTask(this, status));
    }

    public void setOctolinkOption(String key, String value) {
        this.octoPusher.component.scheduleFromAnyThread(new SetOctolinkOptionTask(this, key, value));
    }

    public void setMediaSourceUrlOption(String key, String file) {
        this.octoPusher.component.scheduleFromAnyThread(new SetMediaSourceUrlTask(this, key, file));
    }

    /**
     * Static accessor that the push task classes use to reach the private session.
     */
    static PushSession getOctoPusher(StreamPusher self) {
        return self.octoPusher;
    }
}
