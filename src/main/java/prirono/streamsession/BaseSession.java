package prirono.streamsession;

import prirono.IntSink;
import prirono.AbstractOperation;
import prirono.Log;
import prirono.SyncTSComponent;
import prirono.client.ProtocolConstants;
import prirono.client.XmlHost;
import prirono.client.XmlListener;
import prirono.client.problem.ProblemFactory;
import prirono.collections.util.CircularArrayList;
import prirono.collections.util.HashMap;
import prirono.collections.util.IIterator;
import prirono.collections.util.MapCollection;
import prirono.collections.util.ObjectSet;
import prirono.util.ContextException;
import prirono.util.XmlAttributes;
import prirono.util.xml.XmlNode;

/**
 * Base class for a session with the service, bound to the normalized form of
 * its link.
 */
public abstract class BaseSession extends AbstractOperation implements XmlListener, ProtocolConstants {

	public abstract boolean isLive();

	protected abstract void startSession();

	protected final void onStart() {
		startSession();
	}
	
	private final XmlHost host;
	
	/**
	 * Shared listeners, tried in the order they were added before the session handles a message
	 * itself.
	 */
	private ObjectSet receivers;

	protected final String normalizedUrl;
	private final HashMap options = new HashMap();
	
	/**
	 * Used for logging of session.
	 */
	protected final String logPrefix;
	private final String logName;

	/**
	 * Time at which the session was first found live, -1 until then.
	 */
	private long startTime = -1;
	public final long getStartTime() { return startTime; }
	public IntSink progressListener;
	
	/**
	 * @param link The link, with or without the prirono:// prefix.
	 * @param o The component passed on to the base class.
	 */
	public BaseSession(String link, SyncTSComponent o, XmlHost host_, String logName_, String logPrefix_) {
		super(o);
		int start = 0;
		if(link.toLowerCase().startsWith("prirono://")) start = "prirono://".length();
		int endOfUrl = link.indexOf("?");
		if(start == 0 && endOfUrl == -1) this.normalizedUrl = link;
		else if (endOfUrl == -1) this.normalizedUrl = link.substring(start);
		else this.normalizedUrl = link.substring(start, endOfUrl);
		
		host = host_;
		registerChildAndAdd(host);
		this.receivers = new ObjectSet();
		// From here the host delivers its XML to this session until addReceiver installs an
		// exclusive listener in its place.
		host.setReceiver(this);
		
		logPrefix = logPrefix_;
		logName = logName_;
		offer(new ShutdownNotifier(this));
	}
	
	protected final void logMessage(String mesg, int mode) {
		// The mode argument is not used; every message is logged at level 15, and the prefix is
		// joined to the text only when both names are set.
		if(logName == null) Log.recordWithLevel(mesg, 15, logPrefix);
		else if (logPrefix == null) Log.recordWithLevel(mesg, 15, logName);
		else Log.recordWithLevel(logPrefix + ": " + mesg, 15, logName);
	}
	
	protected final void sendXml(XmlNode xml) { this.host.send(xml); }
	private MapCollection getOptions() { return this.options; }
	protected final void sendXmlWithOptions(XmlNode xml) { 
		// The session options are merged into the node's attributes before sending, so the
		// caller's node is changed as well.
		xml.addAttributes(getOptions());
		this.host.send(xml);
	}
	
	protected final Runnable addReceiver(XmlListener l, boolean exclusive) {
		// An exclusive listener replaces this session as the host's receiver, so handleXml stops
		// seeing input; a shared one only joins the receiver set.
		if(exclusive) {
			logMessage(logPrefix + "XmlReceiver is taking all input.", 15);
			// add an exclusive listener.
			this.host.setReceiver(l);
		} else {
			// add to the shared receivers.
			this.receivers.addLast(l);
		}
		// The returned task carries the same session, flag and listener.
		return new ReceiverUpdateTask(this, exclusive, l);
	}

	private CircularArrayList pendingTasks;
	protected final void runPendingTasks() {
		// Nothing runs and startTime stays -1 until the subclass reports the session live.
		if(isLive()) {
			if(startTime == -1) startTime = component.currentTime();
			if(pendingTasks != null && !pendingTasks.isEmpty()) {
				CircularArrayList tmp = pendingTasks;
				// The list is detached before its tasks run, so each queued task runs at most
				// once.
				pendingTasks = null;
				for(int i = 0; i < tmp.size(); i++) {
					Runnable task = (Runnable) tmp.getAt(i);
					task.run();
				}
			}
		}
	}

	protected final boolean handleStatusUpdate(XmlNode xml) {
		String cmd = xml.expandWithDefault("cmd", "");
		if (cmd.equals("statusupdate")) {
			if(progressListener != null) {
				try {
					// A bad permille shuts the whole session down through logProblem; the message
					// still counts as handled, and it is consumed unparsed when no
					// progressListener is set.
					int perMille = XmlAttributes.parseInt(xml.expand("permille"));
					progressListener.accept(perMille);
				} catch(ContextException e) {
					logProblem("Could not get permille from statusupdate: " + xml.toCompactString());
				}
			}
			return true;
		} else return false;
	}
	protected abstract void handleOtherMessage(XmlNode xml);
	final public void handleXml(XmlNode xml) {
		Object[] receivers_ = this.receivers.keys();
		for(int i = 0; i < receivers_.length; i++) {
			XmlListener mr = (XmlListener) receivers_[i];
			mr.handleXml(xml);
			{
				// The flag is checked after each receiver, for example after
				// ProbeTimeSession.handleTimeInfo sets it, so later receivers and the session's
				// own handling are skipped.
				String hbh = xml.expandWithDefault("hasBeenHandled", "");
				if (hbh.equalsIgnoreCase("true")) {
					return;
				}
			}
		}

		// Status updates are consumed here and never reach handleOtherMessage.
		if(handleStatusUpdate(xml)) {
			return;
		}

		handleOtherMessage(xml);
	}

	protected abstract void prepare(boolean flag, SessionStatus status, StatusCallback callback);

	protected final ProbeStatusHandler createProbe(boolean logEnabled, SessionStatus lastStatus, 
		byte mode, StatusCallback reporter)
	{
		// The child is attached and hands its status to reporter when it finishes.
		ProbeStatusHandler ret = new ProbeStatusHandler(this, lastStatus, mode);
		ret.logEnabled = logEnabled;
		this.addChild(ret);
		ret.offer(
			new ProbeResultTask(
				this, ret, reporter, mode));
		return ret;
	}

	protected final void logProblem(String msg) {
		// Reports by shutting down the whole session with a client protocol error, not just by
		// logging.
		shutdown(ProblemFactory.createClientProtoError(msg));
	}
	
	protected final String buildUrl(String encodedLink, MapCollection po) {
		String lp = "";
		if(!encodedLink.toLowerCase().startsWith("prirono://")) lp = "prirono://";
		if (po == null || po.isEmpty()) {
			return lp + encodedLink;
		} else {
			String res = null;
			if (encodedLink.indexOf("?") != -1) {
				if (encodedLink.endsWith("&")) {
					res = "";
				} else {
					res = "&";
				}
			}

			for (IIterator it = po.iterator(); it.hasNext(); ) {
				String name = (String) it.next();
				String value = (String) po.get(name);
				res = (res == null ? "?" : res + "&") + name + "=" + value;
			}

			if (res == null)
				return lp + encodedLink;
			return lp + encodedLink + res;
		}
	}

	@Override
	public String toString() { return host.toString(); }
	/**
	 * This is the host's string form, not normalizedUrl.
	 */
	public final String getUrl() { return this.host.toString(); }

	/**
	 * Package-level accessors let helper tasks reach the private host and receivers.
	 */
	static XmlHost hostOf(BaseSession session) {
		return session.host;
	}

	static ObjectSet receiversOf(BaseSession session) {
		return session.receivers;
	}
	
}
