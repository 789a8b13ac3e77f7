package prirono.collections.util;

/**
 * Interface for Map-objects that stores keys and a values.
 *
 * @see Collection
 */
public interface ObjectMap extends MapCollection
{
  public RemovingMapIterator iterator();
  
  public RemovingMapIterator mapIterator ();
  
  /**
   * Whether an existing key is replaced depends on the implementation.
   */
  public Object put (Object key, Object value);

  public void putAll (MapCollection other);

  public Object remove (Object key);
}
