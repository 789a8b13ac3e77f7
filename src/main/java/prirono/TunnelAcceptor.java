/*
 * For each incoming connection, builds a TunnelRelay on the owner's component toward the fixed
 * target. The relay shares the owner's total and segment counters, is registered as a child of the
 * owner, and is then started.
 */
package prirono;

import prirono.util.OctoBuffer;

/** Relays each connection accepted on a tunnel's local port to the tunnel's target. */
public class TunnelAcceptor implements ConnectionReceiver {
	private final AddressLookup owner;
	private final IpPort target;
	private final MessageFilter filter;

	TunnelAcceptor(AddressLookup owner, IpPort target, MessageFilter filter) {
		this.owner = owner;
		this.target = target;
		this.filter = filter;
	}

	public void handle(OctoBuffer data, ConnectionHandler connection) {
		TunnelRelay relay = new TunnelRelay(owner.component, connection, target, filter, null,
				AddressLookup.getTotalCounter(owner), AddressLookup.getSegmentCounter(owner));
		// The relay becomes the owner's child before start is called, so the owner already tracks
		// it when it begins running.
		owner.addChild(relay);
		relay.start();
	}
}
