package prirono.collections.util;

/**
 * Walks keys with a cursor; currentValue belongs to the key last returned by next.
 */
public interface IMapIterator extends IIterator {
	
	/** 
	 * Advances to the next key and returns its value.
	 */
	public Object nextValue();
	
	/** 
	 * Returns the value of the current key.
	 */
	public Object currentValue();
}
