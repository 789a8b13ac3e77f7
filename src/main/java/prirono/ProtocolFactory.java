package prirono;

import prirono.collections.util.HashMap;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.MapCollection;
import prirono.collections.util.ObjectMap;
import prirono.util.CharArrayBuilder;
import prirono.util.OctoBuffer;
import prirono.util.TextSink;
import prirono.util.xml.XmlNode;

/** Base class of socket addresses: connects to them and listens on them. */
public abstract class ProtocolFactory implements AddressNode, TextSink {
	protected final MapCollection properties;

	protected ProtocolFactory(MapCollection properties) {
		// A null map becomes the empty map, so later calls need no null check.
		this.properties = properties == null ? MapCollection.EMPTY : properties;
	}

	public abstract ProtocolFactory withConfig(PropertyMapper mapper);

	public abstract boolean isSameKind(Object other);

	public abstract AddressNode getParent();

	public abstract boolean isCloseable();

	public abstract ConnectionHandle createRequest(SocketContext context);

	public abstract ConnectingStream createPlan(SocketContext context, ConnectionOptions options, OctoBuffer data);

	protected abstract XmlNode toXml(HashMap attributes);

	public AddressNode[] getChildren() {return null;}

	public int getConnectionMethod() {
		AddressNode p = getParent();
		// Without a parent the method is 0. Otherwise the parent's method is used.
		return p == null ? 0 : p.getConnectionMethod();
	}

	public Object getProperty(AddressProperty key) {
		return properties.get(key);
	}

	public boolean isCompatible(AddressNode other) {return false;}

	/** The TCP address this address ends in. */
	public IpPort getLocalEndpoint() {
		AddressNode p = getParent();
		// Walks up through ProtocolFactory parents. The result is null when the chain ends without
		// one or reaches another kind of node.
		return p instanceof ProtocolFactory ? ((ProtocolFactory) p).getLocalEndpoint() : null;
	}

	/** True for a listen address whose real address is known only once it is bound. */
	public boolean isUnresolved() {
		// By default every closeable address counts as unresolved.
		return isCloseable();
	}

	/** Connects to this address from the component; the returned stream ends once connected or failed. */
	public final ConnectingStream connect(SyncTSComponent component) {
		// Uses direct options and sends no initial data.
		return createPlan(component.getSocketContext(), ConnectionOptions.DIRECT, null);
	}

	/** Listens on this address and hands each incoming connection to the receiver. */
	public final ConnectionHandle connect(SyncTSComponent component, ConnectionReceiver receiver) {
		ConnectionHandle h = createRequest(component.getSocketContext());
		h.attach(receiver);
		return h;
	}

	public void addXml(AddressNode parent, XmlNode node) {
		HashMap attributes = new HashMap();
		// Each property becomes a string attribute, with its key name taken from toString.
		copyFlags(attributes);
		node.addChild(toXml(attributes));
	}

	protected void copyFlags(ObjectMap attributes) {
		for (IMapIterator it = properties.mapIterator(); it.hasNext();) {
			Object key = it.next();
			// A null value is written as the text "null".
			attributes.put(key.toString(), String.valueOf(it.currentValue()));
		}
	}

	@Override
	public boolean equals(Object o) {
		// Requiring the exact class keeps equality symmetric between subclasses, and isSameKind
		// then adds the subclass's own check.
		if (o == null || o.getClass() != getClass() || !isSameKind(o)) return false;
		MapCollection p = ((ProtocolFactory) o).properties;
		// With equal sizes, every key matching below means both maps hold the same entries.
		if (p.size() != properties.size()) return false;
		for (IMapIterator it = properties.mapIterator(); it.hasNext();) {
			Object key = it.next();
			Object v = it.currentValue();
			// containsKey tells a missing key apart from a key mapped to null.
			if (!p.containsKey(key) || !(v == null ? p.get(key) == null : v.equals(p.get(key)))) return false;
		}
		return true;
	}

	@Override
	public abstract int hashCode();

	@Override
	public String toString() {
		return appendTo(new CharArrayBuilder()).toString();
	}
}
