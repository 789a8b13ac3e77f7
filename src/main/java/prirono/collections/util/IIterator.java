package prirono.collections.util;

/**
 * Iterator with a known total count; hasNext must be checked before each next.
 */
public interface IIterator {
	/**
	 * Returns true if another element is available.
	 */
	public boolean hasNext();
	
	/**
	 * Returns the next element.
	 */
	public Object next();

	/** Total number of elements. */
	public int size();
}
