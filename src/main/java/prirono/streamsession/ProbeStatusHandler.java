/*
 * Sends a probestatus command on a session and turns the matching status reply into a
 * SessionStatus. Each incoming message is parsed into a new SessionStatus built from the session
 * URL and mode. That status is kept only when parseProbeStatus accepts the message, and the
 * handler then shuts down. getProbeResult returns null while the probe is still running. After
 * shutdown it returns the parsed status, or a "no reply" status if none arrived.
 */
package prirono.streamsession;

import prirono.AbstractOperation;
import prirono.client.MessageReceiver;
import prirono.client.ProtocolConstants;
import prirono.util.ContextException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/** The probe response is parsed through {handleMessage}*/
public final class ProbeStatusHandler extends AbstractOperation implements MessageReceiver, ProtocolConstants {

    private BaseSession session;
    /**
     * Must be set before the handler starts: onStart reads it once to add the logsua and logpm
     * attributes.
     */
    public boolean logEnabled = true;
    private final SessionStatus lastProbe;
    private final byte mode;
    private SessionStatus probeResult = null;


    public ProbeStatusHandler(BaseSession owner, SessionStatus lastProbe, byte mode) {
        super(owner.component);
        this.session = owner;
        this.lastProbe = lastProbe;
        this.mode = mode;
    }


    @Override
    protected void onStart() {
        final XmlNode probeCommand = new XmlNode("e");

        // The registration is undone when this handler shuts down.
        addTask(session.addReceiver(this, false));

        probeCommand.setAttribute("cmd", "probestatus");
        if (!logEnabled) {
            probeCommand.setAttribute("logsua", "false");
            probeCommand.setAttribute("logpm", "false");
        }

        session.sendXml(probeCommand);
    }

    /**
     * Returns true when the message was a status reply consumed for a PushClientSession session,
     * including one with a probe parse error. Otherwise it returns false so the caller keeps
     * waiting.
     */
    public static boolean parseProbeStatus(final BaseSession session, XmlNodeView statusMessage, SessionStatus probeResult, SessionStatus lastProbe) {
        if (!statusMessage.expandWithDefault("cmd", "").equals("status")) {
            return false;
        } else if (session instanceof PushClientSession) {
            // Starts from status 4, which is later replaced by updateStatus unless probe info
            // fails to parse.
            probeResult.setCoreStatus(null, 4, null, false);

            boolean hasProbeInfo = prirono.client.ProbeInfo.hasProbeInfo(statusMessage);
            if (hasProbeInfo) {
                try {
                    probeResult.addItems(new prirono.client.ProbeInfo(statusMessage));
                } catch (ContextException e) {
                    probeResult.setCoreStatus(
                        "Internal probe parse error occurred. ", 0,
                        e.toString(), false);
                    return true;
                }
            }
            // Integer.MAX_VALUE stands for a status that is not known yet
            int preliminaryStatus = Integer.MAX_VALUE;
            // A start time of -1 leaves the status unknown. Otherwise, status 2 applies within the
            // first 10000 ms after start when there was no earlier probe. Later, or with an
            // earlier probe, it is 0.
            if (session.getStartTime() != -1) {
                if ((session.component.currentTime() - session.getStartTime() <= 10000) && (lastProbe == null)) {
                    preliminaryStatus = 2;
                } else {
                    preliminaryStatus = 0;
                }
            }

            String mainInfo = statusMessage.expandWithDefault("userdescription", null);
            String errorInfo = null;
            if (mainInfo == null) {
                // A reply without a userdescription is always status 0, whatever the time since
                // start.
                preliminaryStatus = 0;
                mainInfo = "No description available. ";
                errorInfo = "No userdescription in xml probe reply. ";
            } else if ((mainInfo.indexOf("Src:Ok") != -1) &&
                       (mainInfo.indexOf("Push:Ok") != -1) &&
                       (mainInfo.indexOf("Backend:Ok") != -1)) {
                // A description containing all three markers, such as "Src:Ok Push:Ok Backend:Ok",
                // gives 4 and overrides the time-based value.
                preliminaryStatus = 4;
            }

            // The last argument is true when the reply had no probe info.
            probeResult.updateStatus(preliminaryStatus, mainInfo, errorInfo, !hasProbeInfo);
            return true;
        } else {
            return false;
        }
    }

    public SessionStatus getProbeResult() {
        if (isShutdown()) {
            if (probeResult == null) {
                // Built lazily, so a handler shut down without a reply still gives callers a
                // status, with status 0 and an error text.
                probeResult = new SessionStatus(session.getUrl(), mode);
                probeResult.setCoreStatus(
                    "No description available. ", 0,
                    "Xml probe shutdown without having gotten a reply. ", true
                );
            }

            return probeResult;
        } else {
            return null;
        }
    }


    public void handleMessage(XmlNode reply) {
        if (isShutdown()) {
            return;
        }

        // A fresh status is used for each message, so one that is not accepted leaves the stored
        // result unchanged.
        final SessionStatus probeResult = new SessionStatus(session.getUrl(), mode);
        if (parseProbeStatus(session, reply, probeResult, lastProbe)) {
            reply.setAttribute("hasBeenHandled", "true");
            this.probeResult = probeResult;
            shutdown(40001);
        }
    }

}
