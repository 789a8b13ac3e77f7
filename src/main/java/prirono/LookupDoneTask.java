/*
 * For each tunnel entry, finds the resolved IP of its target host and listens on the entry's local
 * address. Connections go to that IP through a filter that replaces the local address with the
 * target. A tunnel whose target did not resolve, or whose listen fails, is logged and skipped, and
 * the other tunnels still go ahead.
 */
package prirono;

import prirono.util.ContextException;

/** Runs once the tunnel targets are resolved: listens on each tunnel's local port. */
public class LookupDoneTask implements Runnable {
	final AddressLookup owner;

	LookupDoneTask(AddressLookup owner) {
		this.owner = owner;
	}

	public void run() {
		AddressEntry[] entries = AddressLookup.getEntries(owner);
		for (int i = 0; i < entries.length; i++) {
			ListenPort port = (ListenPort) entries[i];
			IpAddress ip = AddressLookup.getLookup(owner).findResult(port.getTarget().getHost());
			if (ip == null) {
				Log.recordWithLevel("Tunnel " + port + ": target not resolved", 12, "tunnel");
				continue;
			}
			try {
				IpPort local = new IpPort(new IpAddress(port.getAddress().getHost()), port.getAddress().getPort());
				TunnelAcceptor acceptor = new TunnelAcceptor(owner, new IpPort(ip, port.getTarget().getPort()),
						new ReplacingFilter(new HostReplacement[] {port}));
				// The listen is opened with address reuse, and its handle becomes a child of the
				// owner.
				owner.addChild(new TcpAddress(local, true).connect(owner.component, acceptor));
			} catch (ContextException e) {
				Log.recordWithLevel("Tunnel " + port + ": " + e.getMessage(), 12, "tunnel");
			}
		}
	}
}
