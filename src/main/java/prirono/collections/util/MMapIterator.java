package prirono.collections.util;

/**
 * EMPTY is shared and holds no state, so it can be returned for any empty map.
 */
public interface MMapIterator extends IMapIterator, RemovingIterator {
	
  public static final MMapIterator EMPTY = EmptyIterator.INSTANCE; 
  
}
