/*
 * Collects quality-of-service data for one play request and sends it through the play session as
 * qosurl, qosimage and qosupdate2 messages. qosurl and qosimage are sent at most once each. qosurl
 * uses the time of the first open, and qosimage uses the time of the first accepted stream start.
 * Each send is skipped until onSessionReady has run, and onSessionReady retries all three.
 * qosupdate2 also waits for setReportedUpdates and is rate-limited. ReportQosTask, scheduled on
 * the component clock, sends it again later.
 */
package prirono.streamsession;

import prirono.Log;
import prirono.client.ProtocolConstants;
import prirono.SyncTSComponent;
import prirono.util.xml.XmlNode;

public final class QosStatistic implements ProtocolConstants {

    private final String pid;
    private final PlaySession playSession;
    private final long creationTime;

    /**
     * Url downloaded info
     */
    private long requestTime = -1;
    /**
     * Set by the first accepted reportStreamStart. It stays -1 until then, which holds back
     * qosimage.
     */
    private long streamStartTime = -1;
    private boolean urlReported = false;
    private boolean imageReported = false;

    protected boolean reportBuffering;
    protected boolean reportDropped;
    /**
     * Null leaves the sendingqosimage attribute out of qosurl.
     */
    private Boolean sendImageFlag = null;


    /**
     * Update info
     */
    private long droppedFrames = 0;
    private int updateCount = 0;
    /**
     * 0 means no qosupdate2 has been sent yet. The first one skips both the rate limit and the
     * no-data check.
     */
    private long lastUpdateTime = 0;
    private final SyncTSComponent scheduler;

    private boolean updatesConfigured;
    private boolean sessionReady;
    /**
     * Counts onOpen calls; only the first one records requestTime.
     */
    private int openCount;
    /**
     * When false, a stream start report is used up without recording a time, so qosimage is never
     * sent for this object.
     */
    private boolean canReportStart;

    protected void setCanReportStart(boolean canReportStart) {
        this.canReportStart = canReportStart;
    }

    private boolean streamStartReported = false;

    // wrapper for itself to make it possible to run
    private final Runnable sendUpdateTask = new ReportQosTask(this);





    QosStatistic(PlaySession playSession, SyncTSComponent scheduler, String pid) {
        this.playSession = playSession;
        this.pid = pid;
        creationTime = System.currentTimeMillis();

        this.scheduler = scheduler;
        openCount = 0;
    }

    /**
     * Only has an effect before the first open, because qosurl, which carries the flag, may be
     * sent from then on.
     */
    protected void setImageFlag(Boolean sendImageFlag) {
        if (requestTime == -1) {
            this.sendImageFlag = sendImageFlag;
        } else {
            Log.recordWithLevel("setReportingStreamStart(" + sendImageFlag +
                ") called after setGotUrl(), so it has no effect.", 10, pid);
        }
    }

    protected void onSessionReady() {
        sessionReady = true;
        // The first update skips the rate limit. It is still sent only if setReportedUpdates has
        // already run.
        sendQosUpdate(0L, true);
        sendQosUrl();
        sendQosImage();
    }

    /**
     * Returns null unless the current pull session exists and is live.
     */
    protected XmlNode buildQosPlayNode(PullClientSession currSession) {
        if (currSession != null && currSession.isLive()) {
            XmlNode ret = new XmlNode("qosplay");

            ret.setAttribute("timescale", "system");
            ret.setAttribute("tsnow", System.currentTimeMillis() + "");

            ret.setAttribute("tsopen", currSession.controller.getOpenSentTime() + "");
            ret.setAttribute("tsisopen", currSession.controller.getOpenedTime() + "");
            ret.setAttribute("tsuserrequest", creationTime + "");

            return ret;
        } else {
            Log.recordWithLevel("Could not append qosplay node to play message as we have no open pull session session yet. ", 10, pid);
            return null;
        }
    }

    protected void onOpen() {
        openCount += 1;

        if (openCount == 1) {
            requestTime = System.currentTimeMillis();
            sendQosUrl();
        }
    }

    private void sendQosUpdate(final long bufferMillis, boolean ignoreRateLimit) {
        if (!sessionReady) {
            Log.recordWithLevel("Could not send qosupdate2 message as the play session is not ready yet. ", 10, pid);
        } else if (!updatesConfigured) {
            Log.recordWithLevel("Could not send qosupdate2 message as we must " +
                "wait for the API user to specify which updates will be reported", 15, pid);
        } else if (!reportBuffering && !reportDropped) {
            Log.recordWithLevel("Could not send qosupdate2 message as OSA user has specified " +
                "that no update values are reported. ", 15, pid);
        } else {
            boolean hasBufferingToRepport = reportBuffering && bufferMillis > 0;
            boolean hasDroppedToReport = reportDropped && droppedFrames > 0;
            // The lastUpdateTime check lets the very first update go out even with zero values.
            if (!hasBufferingToRepport && !hasDroppedToReport && lastUpdateTime != 0) {
                Log.recordWithLevel("Could not send qosupdate2 message as we have no data to send. ", 15, pid);
            } else {

                long now = scheduler.currentTime();
                // For example, with updateCount 2, a last send at 50000 and now 55000, the next
                // allowed time is 60000. The task is rescheduled 5000 ms later and nothing is sent
                // now.
                if (lastUpdateTime > 0 && !ignoreRateLimit) {
                    long next = lastUpdateTime + updateInterval();
                    if (next > now) {
                        long wait = (next - now);
                        Log.recordWithLevel("Will not send qosupdate2 message now as we did it not so long ago. " +
                            "Trying agian in " + wait + " millis", 15, pid);
                        scheduler.scheduleAfter(wait, sendUpdateTask);
                        return;
                    }
                }

                // A send that is going out now replaces any update still scheduled.
                scheduler.cancel(sendUpdateTask);

                XmlNode xml = new XmlNode("e");
                xml.setAttribute("cmd", "qosupdate2");

                if (reportBuffering) {
                    // bufcount is 1 for any buffering time above zero and 0 otherwise.
                    xml.setAttribute("bufcount", (bufferMillis == 0) ? "0" : "1");
                    xml.setAttribute("bufmillis", bufferMillis + "");
                    xml.setAttribute("bufeventmillis", bufferMillis + "");
                }

                if (reportDropped) {
                    xml.setAttribute("droppedframes", droppedFrames + "");
                    // The count is reset after each report, so every update carries only the
                    // frames dropped since the last one.
                    droppedFrames = 0L;
                }

                xml.setAttribute("tsnow", System.currentTimeMillis() + "");

                Log.recordWithLevel("Sending qosupdate2 message: " + xml.toPrettyString(), 15, pid);

                // The rate limit uses the component clock, while tsnow uses the system clock.
                lastUpdateTime = now;
                updateCount += 1;
                playSession.sendXml(xml);
            }
        }
    }

    /**
     * The first 5 updates are spaced 10000 ms apart and later ones 60000 ms apart, counted from
     * updateCount.
     */
    private long updateInterval() {
        // update every 10s the first 5 times, every 60 second afterwards
        return (updateCount < 5) ? 10000L : 60000L;
    }

    private void sendQosImage() {
        if (!sessionReady) {
            Log.recordWithLevel("Could not send qosimage message as play sesion is not ready yet", 15, pid);
        } else if (imageReported) {
            Log.recordWithLevel("Could not send qosimage message as we have already sent it once ", 15, pid);
        } else if (streamStartTime == -1) {
            Log.recordWithLevel("Could not send qosimage message as we have no data to send (yet). ", 15, pid);
        } else {
            XmlNode xml = new XmlNode("e");
            xml.setAttribute("cmd", "qosimage");
            xml.setAttribute("tsnow", streamStartTime + "");

            imageReported = true;
            playSession.sendXml(xml);
        }
    }

    private void sendQosUrl() {
        if (!sessionReady) {
            Log.recordWithLevel("Could not send qosurl message as play sesion is not ready yet", 15, pid);
        } else if (requestTime == -1) {
            Log.recordWithLevel("Could not send qosurl message as we have no time stamp to send. ", 15, pid);
        } else if (urlReported) {
            Log.recordWithLevel("Could not send qosurl message as we have already sent it once ", 15, pid);
        } else {
            XmlNode xml = new XmlNode("e");
            xml.setAttribute("cmd", "qosurl");
            xml.setAttribute("tsnow", requestTime + "");
            if (sendImageFlag != null)
                xml.setAttribute("sendingqosimage", sendImageFlag.toString());

            urlReported = true;
            playSession.sendXml(xml);
        }
    }

    /**
     * Only the first call takes effect. It sends an update at once if the session is ready.
     */
    public void setReportedUpdates(boolean reportBuffering, boolean reportDropped) {
        if (updatesConfigured) {
            Log.recordWithLevel("Not setting which QoS update " +
                "data to report, as we have already done that. Arguments where " +
                "Buffering: "  + reportBuffering + ", " +
                "dropped: " + reportDropped + ". +" +
                "Already set where " +
                "Buffering: " + this.reportBuffering + ", " +
                "dropped: " + this.reportDropped + ".", 15, pid);
        } else {
            updatesConfigured = true;
            this.reportDropped = reportDropped;
            this.reportBuffering = reportBuffering;


            Log.recordWithLevel("Setting which QoS update " +
                "data to report. " +
                "Buffering: " + this.reportBuffering + ", " +
                "dropped: " + this.reportDropped, 15, pid);

            sendQosUpdate(0L, true);
        }
    }

    public boolean isStreamStartReported() {
        return streamStartReported;
    }

    public void reportStreamStart() {
        if (streamStartReported) {
             Log.recordWithLevel("API user called eventStreamStart() more than once " +
                "for the same QosStatistic object (i.e. same pid); Ignoring. ", 15, pid);
        } else {
            // Set before the checks, so a start refused for lack of canReportStart also blocks
            // every later report.
            streamStartReported = true;

            if (!canReportStart) {
                Log.recordWithLevel("Someone tried to report stream start for the first " +
                    "time for a pid, but we are not able to consume it right now. I.e. " +
                    "the latest gotUrl() call that this QosStatistic object was provided in, " +
                    "was not caused directly by a play request (e.g. an auto-bitrate change) " +
                    "and after that someone tried to set stream start.", 10, pid);
            } else if (streamStartTime != -1) {
                Log.recordWithLevel("Someone tried to report stream start more than once! ", 10, pid);
            } else {
                streamStartTime = System.currentTimeMillis();

                sendQosImage();
            }
        }
    }

    /**
     * Static entry point used by ReportQosTask to reach the private send.
     */
    static void sendQosUpdateNow(QosStatistic qosStatistic, long bufferMillis, boolean ignoreRateLimit) {
        qosStatistic.sendQosUpdate(bufferMillis, ignoreRateLimit);
    }
}
