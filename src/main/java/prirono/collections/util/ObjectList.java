package prirono.collections.util;

/**
 * List of values.
 */
public interface ObjectList extends MutableCollection, IndexedCollection
{
  /**
   * Creates an iterator over the list that can also remove elements.
   *
   * @return iterator over the list.
   */
  public IndexedIterator listIterator ();

  /**
   * Appends value.
   */
  public void append (Object value);
}
