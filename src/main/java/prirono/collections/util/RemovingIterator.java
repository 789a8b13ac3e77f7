package prirono.collections.util;

/**
 * Allows for removing any element that this enurator has "seen" so far. 
 */
public interface RemovingIterator extends IIterator
{
  /**
   * A single shared empty iterator instance.
   */
  public static final IndexedIterator EMPTY_ITERATOR = EmptyIterator.INSTANCE;
  
  /**
   * Removes the element returned last; see the implementations for a repeated call.
   */
  public Object remove ();
}
