/*
 * Runs on the component after DalvikNetworkSession.newStatus schedules it, turning one status into
 * an nwstatus node and sending it.
 */
package prirono.platform.android.dalvik;

import prirono.util.xml.XmlNode;

public class NetworkStatusTask implements Runnable {

	final DalvikNetworkSession session;
	private final NetworkStatus st;

	NetworkStatusTask(DalvikNetworkSession owner, NetworkStatus s) {
		this.session = owner;
		this.st = s;
	}
	
	public void run() {
		XmlNode node = session.buildStatusNode(st);
		session.send(node);
	}
}
