package prirono.streamsession;

import prirono.AbstractOperation;
import prirono.client.ProtocolConstants;
import prirono.client.XmlListener;
import prirono.util.xml.XmlNode;

/**
 * Responsible for setting up and keeping a push-session open.
 */
public final class PushOpenHandler extends AbstractOperation implements XmlListener, ProtocolConstants {

	// The session that owns this
	private PushClientSession owner;

	/**
	 * Uses the owner's component for lifecycle scheduling.
	 */
	public PushOpenHandler(PushClientSession o) {
		super(o.component);
		owner = o;
	}

	public void handleXml(XmlNode xml) {
		// Ignore if we have been shut down.
		if (isShutdown()) return;

		String cmd = xml.expandWithDefault("cmd", "");
		// Unlike PullOpenHandler, any isopen finishes the session, with no protocol2 check.
		if (cmd.equals("isopen")) {
			owner.logMessage("Push session is open.", 15);
			shutdown(40001);
			return;
		} else {
			// Let owner handle it.
			if (!owner.handleStatusUpdate(xml)) {
				// Messages the owner does not take as status updates are only logged, not
				// answered.
				owner.logMessage("Got cmd " + cmd + " while waiting for isopen", 15);
			}
		}
	}

	@Override
	protected void onStart() {
		// Exclusive receiver, registered before the open is sent, so the isopen reply comes here.
		offer(owner.addReceiver(this, true));

		XmlNode e = new XmlNode("e");
		e.setAttribute("cmd", "open");
		e.setAttribute("type", "push");
		// octolink already carries the stream options as its query.
		e.setAttribute("unexpandedoctolink", owner.octolink);
		e.setAttribute("url", owner.sourceAddress);
		XmlNode x = new XmlNode("ingest");
		// The ingest child is always added, even when it has no attributes.
		if(owner.pushParams != null && !owner.pushParams.isEmpty()) {
			x.addAttributes(owner.pushParams);
		}
		e.addChild(x);
			
		// ppsw is sent only for a non-empty pushAddress.
		if(owner.pushAddress != null && owner.pushAddress.length() != 0)
			e.setAttribute("ppsw", owner.pushAddress);
		// localput is sent under two attribute names with the same value.
		if(owner.pendingUrl != null) {
			e.setAttribute("localput", owner.pendingUrl);
			e.setAttribute("pm.embed", owner.pendingUrl);
		}
		owner.sendXmlWithOptions(e);
	}
}
