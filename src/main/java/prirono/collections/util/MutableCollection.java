package prirono.collections.util;

/**
 * Collection that allows adding elements.
 */
public interface MutableCollection extends Collection
{
  /**
   * Adds object to collection.
   *
   * @param value Object to add.
   * @return true if successful.
   */
  public boolean addLast (Object value);

  /**
   * Adds the elements of a collection to this collection.
   *
   * @param source elements to add.
   */
  public boolean addAllItems (Collection source);
}
