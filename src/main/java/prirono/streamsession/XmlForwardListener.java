package prirono.streamsession;

import prirono.client.XmlListener;
import prirono.util.xml.XmlNode;

/**
 * A listener that forwards the data received from the socket-connection on
 * to the ConnectionManager.
 */
public class XmlForwardListener implements XmlListener {

	/**
	 * Used only to reach the ConnectionManager.
	 */
	final SocketConnectTask connectTask;

	XmlForwardListener(SocketConnectTask connectTask) {
		this.connectTask = connectTask;
	}

	public void handleXml(XmlNode xml) {
		// Every message from the socket is forwarded without filtering.
		ConnectionManager.dispatchXml(SocketConnectTask.getConnection(connectTask), xml);
	}
}
