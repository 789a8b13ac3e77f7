package prirono.collections.util;

/**
 * get cannot tell a missing key from one mapped to null.
 */
public interface MapCollection extends Collection, Lookup {
	
	public static final MapCollection EMPTY = EmptyCollection.EMPTY_MAP;
	
	IMapIterator iterator_2();

	IMapIterator mapIterator_2();

	/**
	 * Returns null if no value has been set.
	 */
	Object get(Object key);
}
