/*
 * Routes a host by the root of its address tree. A root whose network property is set but is not a
 * key of the configuration's source address map gets no route. A TCP root goes direct. Any other
 * root is routed child by child through resolveRoute. The node built by getNode also gives the
 * hash and, through ProxyRoute, equality.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.collections.util.IMapIterator;
import prirono.util.xml.XmlNode;

/** This rule routes hosts directly when their network is listed in the configuration. */
public final class NoProxyRule extends ProxyRoute {
	private final int hash;
	

	private final int udpMode;
    private final SocketSystem parent;
	private final HashMap noProxyHosts;
	
	public NoProxyRule(int udpMode, SocketSystem parent) {
		this.udpMode = udpMode;
		noProxyHosts = parent.config.srcAddressMap;
		// computeHash calls getNode, which reads udpMode and noProxyHosts, so both must be
		// assigned before this line.
		hash = computeHash();
		this.parent = parent;
	}
	
	/**
	 * return a connection choice for the host.
	 */
	@Override
	public ConnectionOptions route(AddressNode host) {
        AddressNode top=host;
        // Follows getParent links until one returns null, so top is the outermost node.
        for (AddressNode p; (p = top.getParent()) != null;) top = p;
        
        Object mp=top.getProperty(AddressProperty.PNET);
        // A root without the network property passes this check and is routed by its type alone.
        if (mp != null && !noProxyHosts.containsKey(mp)) return null;
        
        if (top instanceof TcpAddress) return ConnectionOptions.DIRECT;

		return resolveRoute(top);
	}
	
	/**
	 * Returns a configurational representation of this rule.
	 */
	@Override
	public XmlNode getNode() {
		XmlNode n = new XmlNode("noProxy");
		n.setAttribute("udp", ""+udpMode);
		for (IMapIterator it = noProxyHosts.mapIterator(); it.hasNext();) {
			String pnet = (String)it.next();
			IpAddress ip = (IpAddress)it.currentValue();
			n.addChild(new XmlNode("pnet").setAttribute("name", pnet).setAttribute("ip", ip.toString()));
		}
		return n;
	}
	@Override
	public String toString() {return getNode().toString();}
	
	@Override
	public int hashCode() {
		return hash;
	}
}
