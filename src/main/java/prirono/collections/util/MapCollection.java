package prirono.collections.util;

/**
 * get cannot tell a missing key from one mapped to null.
 */
public interface MapCollection extends Collection, Lookup {
	
	public static final MapCollection EMPTY = EmptyCollection.EMPTY_MAP;
	
	IMapIterator iterator();

	IMapIterator mapIterator();

	/**
	 * Returns null if no value has been set.
	 */
	Object get(Object key);
}
