package prirono.collections.util;

/**
 * Key-based view shared by maps and sets; keys() returns an array sized to size().
 */
public interface Collection {

	IIterator iterator();
		
	int size();
	
	boolean isEmpty();

	Object getFirstKey();

	boolean containsKey(Object key);
	
	
	Object[] keys();

	/** Copies the keys into dst and returns the number of items stored. */
	int keys(Object[] dst);
}
