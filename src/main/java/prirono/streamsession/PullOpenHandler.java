package prirono.streamsession;

import prirono.AbstractOperation;
import prirono.client.ProtocolConstants;
import prirono.client.XmlListener;
import prirono.client.problem.ProblemFactory;
import prirono.collections.util.HashMap;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.RemovingMapIterator;
import prirono.collections.util.MapCollection;
import prirono.util.TextUtil;
import prirono.util.xml.XmlNode;

/**
 * Responsible for setting up and keeping a pull-session open.
 */
public final class PullOpenHandler extends AbstractOperation implements XmlListener, ProtocolConstants {

	// The session that owns this
	private PullClientSession owner;
	
	// Auth id received with the isopen message.
	private String authId = null;

	// Passed on in the open-message.
	private final String variant;
	/**
	 * Original link from the open call, sent unchanged as unexpandedoctolink.
	 */
	private final String unexpandedLink;

	// Extra link options added as a child of the open-message.
	private final XmlNode extraOptions;

	// Extra attributes for the open-message.
	private final HashMap extraOptionsMap = new HashMap();

	// Time stamps on open-message and received open message.
	private long openSentTime = -1;
	/**
	 * Both stay -1 until the matching event happens.
	 */
	private long openedTime = -1;
	public long getOpenSentTime() {
		return openSentTime;
	}

	public long getOpenedTime() {
		return openedTime;
	}

	/**
	 * The pull session authorization id. Only available once this instance
	 * is finished.
	 * @return true if the authorization id is set.
	 */
	public boolean hasAuthId() {
		// Only reports an id once the session has finished, even if isopen already set it.
		if(isShutdown() && authId!=null) return true;
		else return false;
	}

	/**
	 * The pull session authorization id. Only available once this instance
	 * is finished.
	 * @return the id or null.
	 */
	public String getAuthId() {
		if(isShutdown()) return authId;
		else return null;
	}

	/**
	 * @param o Responsible session
	 * @param unexpandedLink This is the original link passed to the open-call
	 * @param variant See open-messages
	 * @param statId See open-messages
	 */
	public PullOpenHandler(
		PullClientSession o, 
		String unexpandedLink, 
		String variant, 
		String statId) {
		// Registers with the owner's component, so lifecycle callbacks run in that context.
		super(o.component);
		// o must not be null, since its component is read in the super call.
		owner = o;
		this.variant = variant;
		this.unexpandedLink = unexpandedLink;

		// Always sent as a child of the open message, even when empty; statid is added only when
		// given.
		extraOptions = new XmlNode("extralinkoptions");
		if (statId != null)
			extraOptions.setAttribute("statid", statId);
	}

	/**
	 * Once shut down, later messages, including a second isopen, leave openedTime and authId
	 * unchanged.
	 */
	public void handleXml(XmlNode xml) {
		// Log and Ignore if we have been shut down.
		if (isShutdown()) {
			owner.logMessage("(open) Got xml, but we are shut down.", 15);
			return;
		}

		String cmd = xml.expandWithDefault("cmd", "");
		if (cmd.equals("isopen")) {
			owner.logMessage("Pull session got isopen cmd.", 15);

			// Set before the protocol2 check, so a rejected isopen still records its arrival time.
			openedTime = System.currentTimeMillis();

			// Kept even when protocol2 is missing, but getAuthId hides it until the session is
			// finished.
			authId = xml.expandWithDefault("authid", (String) null);
			// Only an isopen marked protocol2=true finishes the session; otherwise a server
			// protocol problem is reported.
			if (xml.expandWithDefault("protocol2", "false").equalsIgnoreCase("true")) {
				shutdown(40001);
			} else {
				// This branch also shuts down, so getAuthId then returns whatever authid the
				// rejected isopen carried.
				shutdown(ProblemFactory.createServerProtoError("isopen had no protocol2=true attribute"));
			}
		} else {
			// Let owner handle it.
			if (!owner.handleStatusUpdate(xml)) {
				// Anything other than isopen or a status update is logged and dropped while
				// waiting.
				owner.logMessage(owner + "got cmd " + cmd + " while waiting for isopen", 15);
			}
		}
	}

	/** 
	 * Add a number of options that could also be given in the link. 
	 * @param optHashMap HashMap of extra link options.
	 */
	public void addOptions(HashMap optHashMap) {
		// Only entries added before onStart reach the open message, as the map is read only there.
		// Null is ignored.
		if (optHashMap != null) {
			// Entries become attributes of the open message itself, and later keys overwrite
			// earlier ones.
			extraOptionsMap.putAll(optHashMap);
		}
	}

	/**
	 * Add a number of options that could also be given in the link. 
	 * @param mc The options.
	 */
	public void addOptionsFrom(MapCollection mc) {
		if (mc != null) {
			IMapIterator it = mc.mapIterator();
			while (it.hasNext()) {
				// Keys and values must be Strings; anything else throws ClassCastException here.
				String key = (String) it.next();
				String value = (String) it.currentValue();
				// Unlike addOptions, these go onto the extralinkoptions child; calls after onStart
				// still change the node that was sent.
				extraOptions.setAttribute(key, value);
			}
		}
	}

	/**
	 * Sends the open message.
	 */
	@Override
	protected void onStart() {
		owner.logMessage("Pull session open message is taking all xml input for the session.", 15);
		// Takes exclusive input before sending, so the isopen reply cannot reach another receiver;
		// the returned removal task runs on finish.
		offer(owner.addReceiver(this, true));

		XmlNode e = new XmlNode("e");
		e.setAttribute("cmd", "open");
		// Pairs with the protocol2=true check on isopen in handleXml.
		e.setAttribute("type", "pull");
		e.setAttribute("protocol2", "true");
		e.setAttribute("unexpandedoctolink", unexpandedLink);
		e.setAttribute("externalplayer", "false");

		if (variant != null)
			e.setAttribute("variant", variant);

		// Extra options are set after the fixed attributes, so an option with the same name
		// replaces them.
		for (RemovingMapIterator it = extraOptionsMap.iterator(); it.hasNext(); ) {
			// Entries must map Strings to Strings, or these casts throw ClassCastException.
			e.setAttribute((String) it.next(), (String) it.currentValue());
		}

		String osaVersion = "1410300@v326";
		String protocolVersion = "v326";
		
		// For head, take the protocol version from the tag@protocolversion form
		if (protocolVersion == null || protocolVersion.equalsIgnoreCase("head")) {
			protocolVersion = null;
			if (osaVersion != null) {
				String[] split = TextUtil.split(osaVersion, '@', false);
				if (split.length == 2) {
					protocolVersion = split[1];
				}
			}
		}

		// Both attributes always get a value, with "head" as the fallback.
		if (protocolVersion == null)
			protocolVersion = "head";

		if (osaVersion == null)
			osaVersion = "head";

		e.setAttribute("osaversion", osaVersion);
		e.setAttribute("protocolversion", protocolVersion);

		e.addChild(extraOptions);

		// Stamped just before sending, so it can be compared with openedTime.
		openSentTime = System.currentTimeMillis();
		owner.sendXmlWithOptions(e);
	}
}
