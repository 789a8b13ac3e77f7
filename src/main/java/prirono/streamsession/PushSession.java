/*
 * Keeps a stream pushing through a StreamPusher. On each client connection, attachClient builds a
 * new PushClientSession from the stream name, addresses, options and parameters, then binds and
 * starts it. reportStatus turns the pusher's state into a status report, and gotProblem schedules
 * a new session for any problem other than "normal".
 */
package prirono.streamsession;

import prirono.collections.util.HashMap;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.PushStatusListener;

public final class PushSession extends AbstractStreamPlayer implements ProblemListener {
    protected final String streamName;
    protected final String sourceAddress;
    protected final String pushAddress;
    protected final StreamPusher pusher;

    private PushClientSession pushTask;
    /**
     * Both maps are passed to each PushClientSession built in attachClient: streamOptions filled
     * by addPushOption, pushParams by addPushParam.
     */
    private final HashMap streamOptions = new HashMap();
    private final HashMap pushParams = new HashMap();

    protected PushSession(PlaybackSystem binding, String stream, String source, String push, 
                          StreamPusher sp) {
        super("push", binding, sp);
        pusher = sp;
        streamName = stream;
        sourceAddress = source;
        pushAddress = push;
        
        // Registering itself as the problem listener routes session problems to gotProblem.
        problemListener = this;
        log("Created new StreamPusher for " + stream + ". (internal id count " + sessionId + ")", 15, "stmpu");
    }

    @Override
    protected void attachClient(prirono.client.ClientSession con) {
        // A new PushClientSession is built on every connect, so getActiveSession() returns the one for the
        // latest connection.
        pushTask = new PushClientSession(component,con,streamName,streamOptions,pushAddress,
            sourceAddress,pushParams,"josa2");
        pushTask.onOpen = new StopTask(this);
        bindSession(pushTask);
        pushTask.start();
    }

    /**
     * Closed, uninitialized and unknown states answer "error" at once. Initializing and ready
     * states go to SessionStatus.reportSessionState with the timeline requested, session type 1
     * ("Pushing"), pushTask as the session and the current session as main.
     */
    protected void reportStatus(final PushStatusListener listener) {
        switch (pusher.getStatus()) {
            case StreamHandle.STATUS_CLOSED:
                listener.gotPushStatus("error", "StreamPusher object has been closed. ");
                break;
            case StreamHandle.STATUS_UNINITIALIZED:
                listener.gotPushStatus("error", "StreamPusher object not started. ");
                break;
            case StreamHandle.STATUS_INITIALIZING:
            case StreamHandle.STATUS_READY:
                SessionStatus.reportSessionState(true, pushTask, getCurrentSession(),
                (byte) 1, new PushRetryTimer(this),
                new PushStatusAdapter(this, listener));
                break;
            default:
                listener.gotPushStatus("error", "StreamPusher status unknown. ");
                break;
        }
    }

    protected void addPushParam(String key, String value) {
        pushParams.put(key,value);
    }
    /**
     * Octolink options go into streamOptions, which become the query of the push link.
     */
    protected void addPushOption(String key, String value) {
        streamOptions.put(key,value);
    }

    @Override
    protected BaseSession getActiveSession() {
        return pushTask;
    }

    protected void onReset() {
    }

    public void gotProblem(Problem p) {
        // A "normal" problem needs no new session; any other one triggers scheduleNewSession.
        if (p.hasProblemId("normal")) return;
        log("Got non-normal problem "+p+", so we call initializeNoBusyLoop(). ", 5, "stmpu");
        scheduleNewSession();
    }
}
