package prirono.streamsession;

import prirono.AbstractOperation;
import prirono.client.ProtocolConstants;
import prirono.client.problem.ProblemFactory;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.util.ContextException;
import prirono.util.XmlAttributes;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/**
 * A single request for a time-update, sent through the owning PlaySession.
 */
public final class ProbeTimeSession extends AbstractOperation implements ProtocolConstants {

	// The PlaySession that owns this
	private PlaySession owner;

	// The id of this time request, and the user of the answer
	private String timeId;
	private TimeInfoListener listener;

	// Passed on in messages, not used otherwise.
	private String pid = null;

	// When false, the probe asks for logsua and logpm to be off.
	public boolean logEnabled = false;

	public ProbeTimeSession(PlaySession po, String tid, TimeInfoListener il) {
		super(po.component);

		owner = po;
		timeId = tid;

		listener = il;
	}

	/**
	 * @param pid_ This <b>must</b> be set before calling start().
	 */
	protected void setPid(String pid_) {
		// onStart reports a local error and sends nothing while pid is null.
		pid = pid_;
	}

	/**
	 * Sends the probetime message.
	 */
	@Override
	protected void onStart() {
		if (pid == null) {
			shutdown(ProblemFactory.createLocalError("Pid of probetime must be set before calling start."));
			return;
		}

		XmlNode e = new XmlNode("e");
		e.setAttribute("cmd", "probetime");
		e.setAttribute("tid", timeId);
		// Logging switches are sent only to turn logging off; if enabled, the attributes are left
		// out.
		if (!logEnabled) {
			e.setAttribute("logsua", "false");
			e.setAttribute("logpm", "false");
		}
		owner.sendXml(e);
	}

	/**
	 * This gets called by the owner PlaySession.
	 * @return true if the message was the timeinfo for this time id.
	 */
	public boolean handleTimeInfo(XmlNode xml) {
		// Ignore if we have been shut down.
		if (isShutdown()) return false;

		String cmd = xml.expandWithDefault("cmd", "");

		if (cmd.equals("timeinfo") && xml.expandWithDefault("tid", "").equals(timeId)) {
			// Marks the message so BaseSession.handleXml stops offering it to further receivers.
			xml.setAttribute("hasBeenHandled", "true");

			TimeInfo ti = null;
			try {
				ti = parseTimeInfo(xml);
			} catch (ContextException e) {
				shutdown(ProblemFactory.createClientProtoError("Could not parse timeinfo message: " + e.getMessage()));
				// A parse failure still returns true, because the message was meant for this
				// probe.
				shutdown(40099);
				return true;
			}

			owner.logMessage("timeinfo: Got " + ti, 15);

			// Finishes before the listener is called, so the listener sees a finished session.
			shutdown(40001);
			listener.gotTimeInfo(ti);
			return true;

		} else {
			return false;
		}

	}

	protected static TimeInfo parseTimeInfo(XmlNode xml) throws ContextException {
		// A missing wallclock gives -1; a VOD child selects on-demand info, otherwise live info is
		// built.
		long wc = XmlAttributes.getLong(xml, "wallclock", -1);
		XmlNodeView vodli = xml.findChild("VOD", (XmlNodeView) null);

		if (vodli == null) {
			return new TimeInfoLive(wc, xml);
		} else {
			return new TimeInfoOnDemand(wc, vodli);
		}
	}

}
