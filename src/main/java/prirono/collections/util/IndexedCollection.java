package prirono.collections.util;

/**
 * A collection whose elements can also be accessed by position.
 * 
 */
public interface IndexedCollection extends Collection {
	
	Object getFirstValue();
	
	Object getAt(int pos);

}
