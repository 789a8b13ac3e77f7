package prirono.platform.android.dalvik;

import prirono.SyncTSComponent;
import prirono.client.ProtocolConstants;
import prirono.client.XmlSession;
import prirono.util.ContextException;
import prirono.util.RunnableListener;
import prirono.util.XmlAttributes;
import prirono.util.xml.XmlNode;

public final class DalvikNetworkSession extends XmlSession implements 
	NetworkEventListener, ProtocolConstants {

	final DalvikSession client;

	public DalvikNetworkSession(DalvikSession client, 
			SyncTSComponent ref, RunnableListener listener) {
		super(ref);
		this.client = client;
		// Registers a task that sends "shutdownclient" when the shared RunnableListener fires.
		listener.add(new ShutdownTask(this));
	}

	@Override
	protected void handleMessage(XmlNode message) throws ContextException {
		// A missing cmd becomes an empty string and is logged as an unknown command.
		final String cmd = message.expandWithDefault("cmd", "");
		if ("open".equals(cmd)) {

			// Read in the port info and the network events flag.
			try {
				// osaport is required; a missing or bad value logs the message and skips the
				// network setup.
				final int port = XmlAttributes.getRequiredInt(message, "osaport");
				client.portHandler.accept(port);
				// If this parse fails, the port has already been passed on.
				client.sendNetworkEvents = XmlAttributes.getRequiredBoolean(
						message, "sendnwevents", false);
			} catch (ContextException e) {
				client.logger.log("dalviksc", "Error parsing open msg: "+message);
				return;
			}

			// if network events were requested, register for them
			// and send the current network status
			if (client.sendNetworkEvents && client.networkService != null) {
				client.networkService.addListener(this);
				send(buildStatusNode(client.networkService.getNetworkStatus()));
			}
		} else {
			client.logger.log("dalviksc", "Received unknown cmd: "+cmd);
		}
	}

	public void newStatus(NetworkStatus st) {
		// Status reports are dropped after stop. Otherwise they are handed to the serializer,
		// because this may be called from any thread.
		if (!isShutdown()) {
			component.scheduleFromAnyThread(new NetworkStatusTask(this, st));
		}
	}

	/** This method creates an XML node which is sent to the client,
	 * with a state encapsulated by the NetworkStatus object. */
	@SuppressWarnings({"WeakerAccess"})
	protected XmlNode buildStatusNode(NetworkStatus st) {
		final XmlNode result = new XmlNode("e");
		result.setAttribute("cmd", "nwstatus");
		result.setAttribute("state", st.state);
		result.setAttribute("detailedstate", st.detailedstate);
		result.setAttribute("type", st.type);
		result.setAttribute("subtype", st.subtype);
		return result;
	}
}
