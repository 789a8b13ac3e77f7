package prirono.streamsession;

import prirono.LifecycleTask;
import prirono.client.ProtocolConstants;
import prirono.client.XmlListener;
import prirono.util.xml.XmlNode;

/**
 * Responsible for setting up and keeping a push-session open.
 */
public final class PushSession2 extends LifecycleTask implements XmlListener, ProtocolConstants {

	// The session that owns this
	private PushClientSession owner;

	/**
	 * Uses the owner's component for lifecycle scheduling.
	 */
	public PushSession2(PushClientSession o) {
		super(o.component);
		owner = o;
	}

	public void handleXml(XmlNode xml) {
		// Ignore if we have been shut down.
		if (isFinished()) return;

		String cmd = xml.expandWithDefault("cmd", "");
		// Unlike PullSession, any isopen finishes the session, with no protocol2 check.
		if (cmd.equals("isopen")) {
			owner.logMessage("Push session is open.", 15);
			finish(40001);
			return;
		} else {
			// Let owner handle it.
			if (!owner.handleStatusUpdate(xml)) {
				owner.logMessage("Got cmd " + cmd + " while waiting for isopen", 15);
			}
		}
	}

	@Override
	protected void onStart() {
		// Exclusive receiver, registered before the open is sent, so the isopen reply comes here.
		addFinishTask(owner.addReceiver(this, true));

		XmlNode e = new XmlNode("e");
		e.setAttribute("cmd", "open");
		e.setAttribute("type", "push");
		e.setAttribute("unexpandedoctolink", owner.unexpandedLink);
		e.setAttribute("url", owner.url);
		XmlNode x = new XmlNode("ingest");
		// The ingest child is always added, even when it has no attributes.
		if(owner.ingestOptions != null && !owner.ingestOptions.isEmpty()) {
			x.addAttributes(owner.ingestOptions);
		}
		e.addChild(x);
			
		if(owner.ppsw != null && owner.ppsw.length() != 0)
			e.setAttribute("ppsw", owner.ppsw);
		// localput is sent under two attribute names with the same value.
		if(owner.localPut != null) {
			e.setAttribute("localput", owner.localPut);
			e.setAttribute("pm.embed", owner.localPut);
		}
		owner.sendXmlWithOptions(e);
	}
}
