package prirono;

import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeSource;

/** Decides how traffic to a host is routed. The rule can be represented as an XML node. */
public abstract class ProxyRoute implements XmlNodeSource {

    /**
     * Picks the route for the given host.
    @param host The host to connect to.
    @return The result of the routing decision, or null if it is not possible to connect to this host.
     */
	public abstract ConnectionOptions route(AddressNode host);
	
	/**
	 * Returns the configuration data of this rule.
	 */
	public abstract XmlNode getNode();

    @Override
    public abstract String toString();
	
	/**
	 * Two rules are equal when their configuration nodes compare equal.
	 */
	@Override
	public final boolean equals(Object o) {
		if (o instanceof ProxyRoute) {
			ProxyRoute nrp=(ProxyRoute) o;
			// hashCode must agree with this. computeHash derives it from the same node.
			if (XmlNode.NODE_ORDER.compare(getNode(),nrp.getNode())==0) return true;
		}
		return false;
	}

	@Override
	public abstract int hashCode();
	
	/**
	 * Routes each child of the host. Returns null if no child can be routed,
	 * DIRECT if all children are direct, and otherwise the combined options.
	 */
	final ConnectionOptions resolveRoute(AddressNode host) {
		// A host without children is direct only for connection method 1024. Otherwise it cannot
		// be routed and null is returned.
		AddressNode[] r = host.getChildren();
		if (r==null) {
            if (host.getConnectionMethod()== 1024) return ConnectionOptions.DIRECT;
			Log.recordWithLevel("Don't know how to connect to "+host,12,"pe.PxRslt");
			return null;
		}
		ConnectionOptions[] aln = new ConnectionOptions[r.length];
		// allNodes stays true only if every child route is null, and anyDirect only if every child
		// is DIRECT. With no children both stay true and null is returned. For example, [null,
		// DIRECT] yields combined options that keep the null entry.
		boolean allNodes=true;
		boolean anyDirect=true;
		for (int i=0;i<r.length;i++) {
			aln[i]=route(r[i]);
			if (aln[i]!=null) allNodes=false;
			if (aln[i]!=ConnectionOptions.DIRECT) anyDirect=false;
		}
		if (allNodes) return null;
		else if (anyDirect) {
			return ConnectionOptions.DIRECT;
		}
		else {
			return new ConnectionOptions(aln);
		}
	}
	
	/**
	 * Hash code derived from the configuration node.
	 */
	protected final int computeHash() {
		// getNode() must already work when this runs. NoProxyRule calls it from its constructor.
		return getNode().hashCode()^0x1e739bbb;
	}
}
