/*
 * Iterates a key array and fetches each key's value from the Lookup at the moment it is asked.
 */
package prirono.collections.util;

public final class MapValueIterator extends ArrayIterator implements IMapIterator {

	final Lookup map;

	public MapValueIterator(Object[] keys, Lookup values) {
		super(keys);
		map = values;
	}

	final public Object nextValue() {
		return map.get(next());
	}

	final public Object currentValue() {
		return map.get(current());
	}

}
