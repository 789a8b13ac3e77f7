package prirono;

import prirono.collections.util.HashMap;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.MapCollection;

/** Drops the properties of an address that its node does not accept or whose value is invalid. */
public final class PropertyMapper {
	public static final PropertyMapper LENIENT = new PropertyMapper();
	public static final PropertyMapper STRICT = new PropertyMapper();

	private PropertyMapper() {}

	/** Returns the filtered properties, or the node's own map when nothing is dropped. */
	public MapCollection apply(AddressNode node) {
		MapCollection props = ((ProtocolFactory) node).properties;
		HashMap kept = null;
		for (IMapIterator it = props.mapIterator(); it.hasNext();) {
			AddressProperty key = (AddressProperty) it.next();
			Object value = it.currentValue();
			boolean ok = key.accepts(node) && key.isValidValue(value);
			// On the first dropped property, the properties before it are copied, because all of
			// them were kept.
			if (!ok && kept == null) {
				kept = new HashMap();
				for (IMapIterator it2 = props.mapIterator(); it2.hasNext();) {
					Object k = it2.next();
					// Comparing by identity stops the copy exactly at the dropped key, so later
					// entries are added only by the outer loop.
					if (k == key) break;
					kept.put(k, it2.currentValue());
				}
			} else if (ok && kept != null) kept.put(key, value);
		}
		return kept == null ? props : kept;
	}

	public ProtocolFactory applyTo(ProtocolFactory f) {
		return f.withConfig(this);
	}
}
