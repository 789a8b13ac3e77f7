/*
 * Immutable-key map holding exactly one entry, so its size, emptiness and first key are fixed.
 * Each call to iterator builds a fresh SingleEntryIterator over the key and value, and mapIterator
 * returns the same kind.
 */
package prirono.collections.util;

/**
 * A map with a single entry.
 */
public final class SingleEntryMap
  implements MapCollection {
  private final Object key;
  private Object value;

  public SingleEntryMap( Object key, Object value ) {
    this.key = key;
    this.value = value;
  }

  public int size() {
    return 1;
  }

  public IMapIterator iterator() {
    return new SingleEntryIterator( key, value );
  }

  public IMapIterator mapIterator() {
    return iterator();
  }

  public Object get( Object k ) {
    return containsKey( k ) ? value : null;
  }

  public boolean isEmpty() {
    return false;
  }

  public boolean containsKey( Object candidate ) {
    // A null candidate matches only a null key; otherwise the candidate's equals decides.
    return candidate == null ? key == null : candidate.equals( key );
  }

  public Object[] keys() {
    return new Object[]
      {key};
  }

  /**
   * The caller's buffer must have at least one slot; only index 0 is written.
   */
  public int keys( Object[] buffer ) {
    buffer[ 0 ] = key;
    return 1;
  }

  public Object getFirstKey() {
    return key;
  }

  @Override
  public String toString() {
    return "{" + key + "->" + value + "}";
  }
}
