package prirono.collections.util;

/**
 * Simple lookup interface.  Simply represents get method.
 */
public interface Lookup {
  /**
   * Retrieve value stored for specified key.
   *
   * @param key the key to lookup.
   * @return the associated value or null if no mapping present.
   */
  Object get( Object key );
}
