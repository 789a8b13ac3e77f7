/*
 * Holds socket system settings and can be built in three ways. The private constructor gives
 * built-in defaults: port 8247 and a loopback source address. The XML constructor reads the
 * socksys flags, srcaddr, PreferredUdpPorts and srcaddr.<name> attributes, falling back to
 * SocketSystem's default config. The copy constructor copies another config, or the defaults when
 * given null.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.collections.util.IMapIterator;
import prirono.util.ContextException;
import prirono.util.TextUtil;
import prirono.util.XmlAttributes;
import prirono.util.xml.XmlLookup;
import prirono.util.xml.XmlNodeView;

/** Configuration of the socket system.
 */
public final class SocketConfig {
	public boolean logEnabled = false;
	public boolean logBadClients = true;
	public final boolean sendDatagramsInOtherThread;
	public final Object proxy;
	public final Limits limits;
	final IpAddress srcAddress;
	public final HashMap srcAddressMap = new HashMap();
	public final int[] preferredUdpPorts;

	private SocketConfig() {
		proxy = null;
		limits = new Limits();
		sendDatagramsInOtherThread = false;
		preferredUdpPorts = new int[] {8247};
		srcAddress        = IpAddress.LOOPBACK_V4;
		defaults = null;
	}
	
	/**
	 * Throws ContextException when srcaddr is missing or loopback and proxies are off, or when a
	 * port entry fails to parse.
	 */
	SocketConfig(XmlNodeView config, boolean useProxies) throws ContextException {
		logEnabled = XmlAttributes.getRequiredBoolean(config,"socksys.log",SocketSystem.getDefaultConfig().logEnabled);
		logBadClients = XmlAttributes.getRequiredBoolean(config, "socksys.logBadClients", SocketSystem.getDefaultConfig().logBadClients);
		sendDatagramsInOtherThread = XmlAttributes.getRequiredBoolean(config,"socksys.sendDatagramsInOtherThread", SocketSystem.getDefaultConfig().sendDatagramsInOtherThread);

		srcAddress = XmlAttributes.getUri((XmlLookup) config, "srcaddr", (IpAddress)null);
		if (!useProxies) {
			if (srcAddress == null) throw new ContextException(config, "srcaddr attribute must be present when we're not using proxies");
			if (srcAddress.isLoopback()) throw new ContextException(config, "srcaddr", "srcaddr is not allowed to belong to localhost. If UDP is not needed use 255.255.255.255 instead.");
		}

		// A value such as "8000,8001" splits on commas into {8000, 8001}; when the split yields no
		// parts, the default ports are used.
		String portList = config.expandWithDefault("PreferredUdpPorts", "");
		String[] ports = TextUtil.split(portList, ',', false);
		if (ports.length != 0) {
			preferredUdpPorts = new int[ports.length];
			try {
				for (int i = 0; i < ports.length; i++)
					preferredUdpPorts[i] = XmlAttributes.parseInt(ports[i]);
			} catch(ContextException ex) {
				// Rethrown against the config node and attribute name, so the error points at
				// PreferredUdpPorts.
				throw new ContextException(config,"PreferredUdpPorts",ex.getMessage());
			}
		} else preferredUdpPorts = SocketSystem.getDefaultConfig().preferredUdpPorts;

		proxy = null;

		// limits and defaults are never read from XML; they are shared with the default config.
		limits = SocketSystem.getDefaultConfig().limits;

		defaults = SocketSystem.getDefaultConfig().defaults;

		// collect the srcaddr.<name> attributes by name
		for (IMapIterator mapIter = config.attributeEntryIterator(); mapIter.hasNext();) {
			String at = (String) mapIter.next();
			if (at.startsWith("srcaddr.")) {
				// An attribute srcaddr.backup is stored under the interned key "backup".
				String subName = at.substring("srcaddr.".length());
				srcAddressMap.put(subName.intern(), XmlAttributes.getRequiredUri(config, at));
			}
		}
	}

	/** A null configuration gives the built-in defaults. */
	SocketConfig(SocketConfig other) {
		if (other == null) other = new SocketConfig();
		logEnabled = other.logEnabled;
		logBadClients = other.logBadClients;
		sendDatagramsInOtherThread = other.sendDatagramsInOtherThread;
		// Entries are added to this config's own map, while limits, the port array and defaults
		// are shared by reference.
		srcAddressMap.putAll(other.srcAddressMap);
		proxy = other.proxy;
		limits = other.limits;
		srcAddress = other.srcAddress;
		preferredUdpPorts = other.preferredUdpPorts;
		defaults = other.defaults;
	}

	private final EmptyHolder defaults;
}
