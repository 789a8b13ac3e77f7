/*
 * Runs one play request inside a parent pull session and turns the server's replies into player
 * urls and listener callbacks. After attachPullSession, doStart sends a "play" command tagged with
 * a fresh play id. handleMessage then acts only on messages carrying that id: "url" replies become
 * UrlPlayer objects that pass through a pending queue and reach the pull session's reportUrl one
 * at a time, "statusstream" updates the value holders, and time and umeta data go to the
 * registered listeners. stop sends "stop2", and the session finishes once "isstopped2" arrives.
 * The static helpers at the end give other classes in the package access to private state and
 * methods.
 */
package prirono.streamsession;

import prirono.Log;
import prirono.SessionComponent;
import prirono.StopCallback;
import prirono.SyncTSComponent;
import prirono.client.MessageReceiver;
import prirono.client.ProtocolConstants;
import prirono.client.problem.Problem;
import prirono.client.problem.ProblemFactory;
import prirono.collections.util.CircularArrayList;
import prirono.collections.util.HashMap;
import prirono.collections.util.MapCollection;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;
import prirono.util.ContextException;
import prirono.util.XmlAttributes;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class PlaySession extends SessionComponent
implements MessageReceiver,ProtocolConstants,StreamSignalListener {


    /**
     * Stays null until attachPullSession; doStart shuts the session down with a local error if it
     * is still null, and sendXml drops messages while it is.
     */
    private PullClientSession pullSession = null;

    /**
     * Becomes true when the first url reply is handled; isPlaying relies on it when there is no
     * local put.
     */
    private boolean started = false;

    /**
     * Run in doStart before the play id is assigned and the play command is built, so parameters
     * it adds through addParameters reach the command; the copy constructor carries it over.
     */
    public Runnable onStart = null;

    /**
     * The parameters become attributes of the play command in doStart, so only those added before
     * start are sent.
     */
    public void addParameters(MapCollection params) {
        extraParams.putAll(params);
    }

    /**
     * Without a local put, playing means not shut down and at least one url reply received; with
     * one, having started is enough.
     */
    public boolean isPlaying() {
        return (localPut == null) ? ((!isShutdown() && started)) :
            (!isShutdown() && isStarted());
    }

    /**
     * Shared by every instance, so ids run "1", "2", "3" and so on, in start order across all play
     * sessions.
     */
    private static int idCounter = 0;
    private final String logTag;
    private static String nextPlayId() {
        idCounter++;
        return ""+idCounter;
    }
    /**
     * Null until doStart; sendXml stamps it as "pid" on outgoing commands, and handleMessage
     * ignores replies whose "pid" differs.
     */
    private String playId = null;

    /**
     * Fixed at construction; buildSeekNode and seekPosition read the codes 2 to 6, and any other
     * value means no seek.
     */
    private byte seekType;
    private final long seekValue;
    /**
     * The latest time probe; each requestTimeInfo replaces it, and one made before start is
     * started by doStart once the play id exists.
     */
    private ProbeTimeSession timeRequest = null;
// local session
    private final String localPut;
    private QosStatistic qosStatistic;

    /**
     * These holders keep the last stream, rate, source and multicast values from "statusstream"
     * replies, which notifyBaseStreamInfo and notifyStreamInfo pass to the listeners.
     */
    private final ValueHolder streamState = new ValueHolder(this);
    private final IntValueHolder rateState = new IntValueHolder(this);
    private final ValueHolder sourceState = new ValueHolder(this);
    private final ValueHolder mcastState = new ValueHolder(this);
    private MultiStreamInfoListener multiStreamInfoListener;

    private StreamInfoListener streamInfoListener;
    private TimeInfoListener timeInfoListener;
    private UMetaDataListener uMetaDataListener;
    private StreamSignalListener streamSignalListener;

    private final HashMap extraParams = new HashMap();

    public void setQosStatistic(QosStatistic statistic) {
        qosStatistic = statistic;
    }

    public PlaySession(byte seek, long seekVal, SyncTSComponent root, String logTag) {
        this(seek,seekVal,root,null,logTag);
    }
    /**
     * Builds a fresh session with the same seek, root, log tag, start hook, parameters and
     * listeners; the play id, pull session and url queue are not taken over, so the copy must be
     * attached before it plays.
     */
    public PlaySession(PlaySession old) {
        this(old.seekType,old.seekValue,old.component,old.logTag);
        onStart = old.onStart;
        extraParams.putAll(old.extraParams);
        if (old.qosStatistic != null) {
            // The copy gets its own QosStatistic, bound to this session rather than to the old
            // one.
            setQosStatistic(new QosStatistic(this,component, logTag));
            // Only the choice of reported updates is copied.
            qosStatistic.setReportedUpdates(old.qosStatistic.reportBuffering,old.qosStatistic.reportDropped);
        }
        this.streamInfoListener = old.streamInfoListener;
        this.timeInfoListener = old.timeInfoListener;
        this.uMetaDataListener = old.uMetaDataListener;
        this.multiStreamInfoListener = old.multiStreamInfoListener;
        this.streamSignalListener = old.streamSignalListener;
    }
    private PlaySession(byte seek, long seekVal, SyncTSComponent root, String put_, String logTag) {
        super(root);
        seekType = seek;
        seekValue = seekVal;
        localPut = put_;
        this.logTag = logTag;
    }
    /**
     * One StreamListener fills all five listener slots, replacing any set earlier.
     */
    public void setListeners(StreamListener listener) {
        this.multiStreamInfoListener = listener;
        this.streamInfoListener = listener;
        this.timeInfoListener = listener;
        this.uMetaDataListener = listener;
        this.streamSignalListener = listener;
    }
    /**
     * Each guard logs the dropped node at level 10 and returns; the node goes out only while this
     * session and its parent are up and the parent is live.
     */
    protected void sendXml(XmlNode e) {
        if (isShutdown()) { 
            logMessage("Can not send xml "+e.toPrettyString()+
                " since play session is shut down.",10);
            return;
        }
        if (pullSession == null) {
            logMessage("Can not send xml "+e.toPrettyString()+
                " since play session has no parent pull session.",10);
            return;
        }
        if (pullSession.isShutdown()) {
            logMessage("Can not send xml "+e.toPrettyString()+
                " since play session parent pull session is shut down.",10);
            return;
        }
        if (!pullSession.isLive()) {
            logMessage("Can not send xml "+e.toPrettyString()+
                " since play session parent pull session is not open.",10);
            return;
        }
        e.setAttribute("pid",playId);
        pullSession.sendXml(e);
    }


    /**
     * The parent must be live when start takes effect, since doStart shuts the session down
     * otherwise.
     */
    public void attachPullSession(PullClientSession pull) {
        pullSession = pull;
        // QoS configuration is deferred until the pull session's selector is resolved.
        if (qosStatistic != null) pullSession.selector.runWhenResolved(new ConfigureQosTask(this));
        start();
    }
    /**
     * The action is wrapped in a ConditionalRunTask attached to this session.
     */
    public void queueAction(Runnable run) {
        attach(new ConditionalRunTask(this,run));
    }

    @Override
    protected void doStart() {
        if (pullSession == null) {
            shutDown(ProblemFactory.createLocalError("Pull session must be set before calling start."));
            return;
        }
        if (!pullSession.isLive()) {
            shutDown(ProblemFactory.createLocalError("Pull session must be open before calling start."));
            return;
        }
        if (onStart != null) onStart.run();
        playId = nextPlayId();
        attach(pullSession);
        attach(pullSession.addReceiver(this,false));
        attach(new CheckUpdatesTask(this));

        // Example: seek type 2 with value 500 and sendtime on gives <e cmd="play" pid="1"
        // sendtime="true"> with a child <liveseek extralatency="500"/>, plus any QoS node and
        // extra-parameter attributes.
        XmlNode cmd = new XmlNode("e");
        cmd.setAttribute("cmd","play");
        cmd.setAttribute("pid",playId);
        if (qosStatistic != null) {
            XmlNode sopts = qosStatistic.buildQosPlayNode(pullSession);
            if (sopts != null) cmd.addChild(sopts);
        }
        if (!extraParams.isEmpty()) cmd.addAttributes(extraParams);
        if (localPut != null) cmd.setAttribute("localput",localPut);
        if (pullSession.sendTime) cmd.setAttribute("sendtime","true");
        XmlNode seek = buildSeekNode();
        if (seek != null) cmd.addChild(seek);
        // Listeners get the holders' current values before the command goes out; each call still
        // requires this to be the pull session's current play session.
        notifyBaseStreamInfo();
        notifyStreamInfo();
        pullSession.sendXml(cmd);
        // A probe requested before start could not know the play id, so it gets the id and is
        // started here.
        if (timeRequest != null) {
            timeRequest.setPid(playId);
            timeRequest.start();
        }
        if (qosStatistic != null) qosStatistic.onSessionReady();
    }

    private void notifyBaseStreamInfo() {
        // Only the pull session's current play session may report; a stale session just logs.
        if (pullSession.isCurrent(this)) {
            if (multiStreamInfoListener != null) 
                multiStreamInfoListener.gotBaseStreamInfo(streamState.value,rateState.value);
        } else logMessage("We got some new current stream info, but not for the current play session.",15);
    }
    private void notifyStreamInfo() {
        if (pullSession.isCurrent(this)) {
            if (streamInfoListener != null) 
                streamInfoListener.gotStreamInfo(sourceState.value,mcastState.value);
        } else logMessage("We got some new current stream source info, but not for the current play session.",15);
    }
    /**
     * Needs an attached pull session for the request id. Each call makes a new probe child that
     * replaces timeRequest; it starts now if the session has started, otherwise doStart starts it
     * with the play id.
     */
    public void requestTimeInfo(boolean timeLine, TimeInfoListener listener) {
        if (isShutdown()) return;
        ProbeTimeSession nt = new ProbeTimeSession(this,pullSession.nextTimeRequestId()+"",listener);
        nt.logEnabled = timeLine;
        addChild(nt);
        timeRequest = nt;
        if (isStarted()) {
            timeRequest.setPid(playId);
            timeRequest.start();
        }
    }


    protected void logMessage(String msg, int lvl) {
        // Example: logPrefix "p3" and play id "2" give "p3-play-2: " in front of the message.
        String pr = (pullSession == null) ? "[no pull parent]" : pullSession.logPrefix;
        String id = (playId == null) ? "[no pid]" : playId;
        pr = pr + "-play-" + id;
        Log.recordWithLevel(pr + ": " + msg, lvl, logTag);
    }

    @Override
    public void stop(StopCallback e) {
        logMessage("Stop called on play session.",15);
        // Already shut down: only the callback is registered, and no stop2 is sent.
        if (isShutdown()) {
            notifyWhenStopped(e);
            return;
        }
        // A shut-down parent cannot carry stop2, so the callback is registered and nothing is
        // sent.
        if ((pullSession != null) && pullSession.isShutdown()) {
            logMessage("Stop called on play session, but parent pull session is also shut down, "+
                "so we do nothing here.",15);
            notifyWhenStopped(e);
            return;
        }

        logMessage(pullSession+"Stopping play session.",15);
        // The user's stop is the reason, sent with stop2; completion waits until isstopped2 releases
        // the play id.
        preventShutdown(""+playId);
        shutDown(ProblemFactory.createUserStop());

        notifyWhenStopped(e);
        // The stop2 command carries the play id and, when one is set, the session's problem from
        // the shutDown above.
        XmlNode stopCmd = new XmlNode("e");
        stopCmd.setAttribute("cmd", "stop2");
        stopCmd.setAttribute("pid", new StringBuilder().append(playId).toString());
        Problem p = Problem.from(this);
        if (p != null) Problem.attachTo(stopCmd, p);
        pullSession.sendXml(stopCmd);
    }
    /**
     * Maps seekType to the seek child of the play command: 2 and 3 give liveseek with extralatency
     * or starttime, and 4, 5 and 6 give ondseek with scale "ot", "mt" or "pm"; for example, type 5
     * with value 30000 gives <ondseek value="30000" scale="mt"/>.
     */
    private XmlNode buildSeekNode() {
        switch (seekType) {
            case 2: {
                return new XmlNode("liveseek").setAttribute("extralatency",""+seekValue);
            }
            case 3: {
                return new XmlNode("liveseek").setAttribute("starttime",""+seekValue);
            }
            case 6: {
                return new XmlNode("ondseek").setAttribute("value", ""+seekValue).
                    setAttribute("scale","pm");
            }
            case 5: {
                return new XmlNode("ondseek").setAttribute("value", ""+seekValue).
                    setAttribute("scale","mt");
            }
            case 4: {
                return new XmlNode("ondseek").setAttribute("value", ""+seekValue).
                        setAttribute("scale", "ot");
            }
            default: return null;
        }
    }
    /**
     * Start position for a new url, where -1 means none. Type 5 uses seekValue as it is. Type 6
     * scales the duration, taking the url's and falling back to the selector's: duration 120500
     * with value 250 gives (120500/1000)*250 = 120*250 = 30000, because integer division drops the
     * 500.
     */
    private long seekPosition(long duration) {
        switch (seekType) {
            case 2: return -1;
            case 3: return -1;
            case 4: return -1;
            case 5: return seekValue;
            case 6: {
                long d2 = duration;
                if (d2 == -1) d2 = pullSession.selector.getDuration();
                if (d2 == -1) return -1;
                return ((d2/1000)*seekValue);
            }
            default: return -1;
        }
    }

    public void handleMessage(XmlNode e) {
        // Replies for other play ids are left alone; matching ones are marked hasBeenHandled
        // before dispatch.
        if (!e.expandWithDefault("pid", "").equals(""+playId)) return;
        e.setAttribute("hasBeenHandled", "true");
        String cmd = e.expandWithDefault("cmd", "");
        if (cmd.equals("url")) {
            UrlPlayer player;
            try {
                player = new UrlPlayer(e,qosStatistic,this,component);
            } catch (ContextException ex) {
                pullSession.logProblem(ex.getMessage());
                return;
            }
            if (qosStatistic != null) qosStatistic.onOpen();
            player.setPosition(seekPosition(player.duration));
            started = true;
            if (pullSession.selector.canResolveDurationFromUrl()) {
                pullSession.selector.setDurationFromUrl(player.duration);
            }
            enqueueUrl(player);
        } else if (cmd.equals("isstopped2")) {
            // Without a preceding stop, the server's stop ends the session with the problem in the
            // reply; after stop, it releases the play id held by preventShutdown.
            if (!isShutdown()) shutDown(Problem.fromNode(e,true));
            else release(new StringBuilder().append(playId).toString());
        } else if (cmd.equals("statusstream")) {
            // The non-short-circuit | makes both holders update even when the first one changed,
            // and listeners are told once if either changed.
            if (streamState.setValue(e.expandWithDefault("stream",(String)null)) |
                rateState.updateValue(XmlAttributes.parseIntOr(e.expandWithDefault("rateset","-1"),-1))) {
                notifyBaseStreamInfo();
            }
            if (sourceState.setValue(e.expandWithDefault("source",(String)null)) |
                mcastState.setValue(e.expandWithDefault("mcaststatus",(String)null))) {
                notifyStreamInfo();
            }
        } else if ((timeRequest != null) && timeRequest.handleTimeInfo(e)) {
            logMessage("Time req answered. ",15);
        } else if (cmd.equals("timeinfo") && (!e.hasAttribute("tid"))) {
            TimeInfo ti = null;
            try {
                ti = ProbeTimeSession.parseTimeInfo(e);
            } catch(ContextException ex) {
                pullSession.logProblem(ex.getMessage());
                return;
            }
            logMessage("Got "+ti,15);
            if (timeInfoListener != null) timeInfoListener.gotTimeInfo(ti);
        } else if (cmd.equals("umeta")) {
            // Forwarded only when the pull session has umeta enabled and a listener is set.
            if (pullSession.umetaEnabled && (uMetaDataListener != null)) {
                String umetaType = e.expandWithDefault("umetatype",(String)null);
                XmlNodeView umeta =  e.findChild("umeta",(XmlNodeView)null);
                ClientInfo cinfo = ClientInfo.fromXml(e.findChild("clientinfo",(XmlNodeView)null));
                uMetaDataListener.gotUMetaData(umetaType,umeta.toString(),cinfo);
            } else logMessage("We got some umeta-data, "+
                "but no listener was registered on the StreamPlayer.",15);
        } else {
            logMessage("Unknown message with pid "+playId+": "+cmd,15);
        }
    }

    // pending url blocking
    private final CircularArrayList urlQueue = new CircularArrayList();
    /**
     * The url last released to the pull session; null until the first release.
     */
    private UrlPlayer currentUrl = null;

    /**
     * A user-requested url (playAfterBuffer false) discards everything pending, so it is released
     * next; other urls wait behind those already queued.
     */
    private void enqueueUrl(UrlPlayer url) {
        if (!url.playAfterBuffer) {
            logMessage("Adding the user requested url '"+url.playerUrl+"' to the pending url queue, and "+
                "clearing "+urlQueue.size()+" already pending non-user requested urls. ",15);
            urlQueue.clear(); // remove other non-user requested urls
        } else logMessage("Adding the non-user requested url '"+url.playerUrl+"' to the pending url queue "+
            "(we already have "+urlQueue.size()+" non-user requested urls in the queue). ",15);
        urlQueue.addLast(url);
        releaseNextUrl();
    }
    /**
     * Only the head of the queue is considered. The first url waits until the selector is
     * resolved, registering queueReleaser for that moment. After that, a user-requested url goes
     * at once, and any other only after the current url has stopped; the current url's onStop hook
     * is queueReleaser.
     */
    private void releaseNextUrl() {
        if (urlQueue.isEmpty()) {
            logMessage("SuaPlaySession.tryReleaseNextUrl() called, but the pending url queue is empty.",15);
            return;
        }
        UrlPlayer worker = (UrlPlayer) urlQueue.getFirstKey();
        if (currentUrl == null) {
            if (pullSession.selector.isResolved()) releaseUrl(worker," this is first url since listeninfo is ready.");
            else {
                logMessage("Could not release the next item from the pending url queue since listeninfo is "+
                "not resolved yet - so we wait for that.",15);
                pullSession.selector.runWhenResolved(queueReleaser);
            }
        } else {
            if (!worker.playAfterBuffer) releaseUrl(worker," this is a user requested url.");
            else if (currentUrl.isStopped()) releaseUrl(worker,
                       " old url has finished playing buffer.");
            else logMessage("Could not release the next item from the pending "+
                "url queue since the latest released "+"url has not finished playing it's buffer yet.",
                15);
        }
    }
    /**
     * The released url leaves the queue, becomes current, gets queueReleaser as its stop hook, and
     * is reported with a position chosen by whether the selector is on demand.
     */
    private void releaseUrl(UrlPlayer op, String because) {
        logMessage("Releasing the url '"+op.playerUrl+"' from the pending url queue "+
            "since "+because,15);
        urlQueue.removeElement(op);
        currentUrl = op;
        currentUrl.onStop = queueReleaser;
        pullSession.reportUrl(op.playerUrl,op.duration,op.getPosition(pullSession.selector.isOnDemand()),op);

    }
    /**
     * A single runnable, reused as the selector-resolved callback and as every released url's
     * onStop hook.
     */
    private final Runnable queueReleaser = new PlaySessionTask(this);

    // handle status lookups

    public void reportStatus(boolean needTimeline, String surl, SessionStatus from, StatusCallback rp) {
        // Closed sessions report code 0, with the problem's errno when there is one. A session not
        // yet playing reports code 2, starting from the previous Core detail plus "Restarting. "
        // when from is given. A playing session hands s and rp to a TimeInfoHandler through a new
        // time probe.
        SessionStatus s = new SessionStatus(pullSession.normalizedUrl, (byte) 0);
        if (isShutdown()) {
            Problem pk = Problem.fromSource(this, false);
            if (pk == null) {

                String status = "No description available. ";
                s.setCoreStatus(status, 0, "Play session is closed without a problem.", true);
            } else {
                String item = "Play session is closed. "+
                        "with error: "+pk.errno+". ("+pk.toString()+"). ";
                s.setCoreStatus(item, 0,null,true);
            }
            rp.onStatus(s);
        } else {
            if (!isPlaying()) {
                if (from == null) s.setCoreStatus("Starting up. ", 2,
                        "Play session is initializing ... ",true);
                else s.setCoreStatus(from.getCoreDetail() + "Restarting. ", 2,
                        "Session is opening", true);
                rp.onStatus(s);
            } else {
                requestTimeInfo(needTimeline,new TimeInfoHandler(this,s,rp));
            }
        }
    }

    public void gotStreamSignal(String opc, XmlNodeView ext) {
        if (streamSignalListener != null) streamSignalListener.gotStreamSignal(opc,ext);
    }

    /**
     * These static helpers let other classes in the package call private methods and read private
     * fields of a given session.
     */
    static void releaseNextUrlFor(PlaySession session) {
        session.releaseNextUrl();
    }

    static PullClientSession pullSessionOf(PlaySession session) {
        return session.pullSession;
    }

    static QosStatistic qosStatisticOf(PlaySession session) {
        return session.qosStatistic;
    }

    static ValueHolder streamStateOf(PlaySession session) {
        return session.streamState;
    }

    static IntValueHolder rateStateOf(PlaySession session) {
        return session.rateState;
    }

    static void notifyBaseStreamInfoFor(PlaySession session) {
        session.notifyBaseStreamInfo();
    }

    static ValueHolder sourceStateOf(PlaySession session) {
        return session.sourceState;
    }

    static ValueHolder mcastStateOf(PlaySession session) {
        return session.mcastState;
    }

    static void notifyStreamInfoFor(PlaySession session) {
        session.notifyStreamInfo();
    }
}
