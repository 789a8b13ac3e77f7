package prirono.collections.util;

/**
 * Iterator with a known total count; hasNext2 must be checked before each next.
 */
public interface IIterator {
	/**
	 * Returns true if another element is available.
	 */
	public boolean hasNext2();
	
	/**
	 * Returns the next element.
	 */
	public Object next();

	/** Total number of elements. */
	public int size2();
}
