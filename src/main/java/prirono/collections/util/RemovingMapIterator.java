/*
 * A map iterator that also supports removal, with a shared EMPTY instance.
 */
package prirono.collections.util;

public interface RemovingMapIterator extends IMapIterator, RemovingIterator {
	
  public static final RemovingMapIterator EMPTY = EmptyIterator.INSTANCE; 
  
}
