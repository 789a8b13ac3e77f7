/*
 * One instance per DalvikNetworkSession, added to the shared shutdownTasks list and run when
 * StopSignalTask fires that list.
 */
package prirono.platform.android.dalvik;

import prirono.util.xml.XmlNode;

/**
 * sends the shutdownclient command to the client.
 */
public class ShutdownTask implements Runnable {

	final DalvikNetworkSession session;

	ShutdownTask(DalvikNetworkSession owner) {
		this.session = owner;
	}

	public void run() {
		final XmlNode root = new XmlNode("e").setAttribute("cmd", "shutdownclient");
		session.send(root);
	}
}
