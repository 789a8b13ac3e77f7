package prirono.collections.util;

import prirono.util.CharArrayBuilder;

/**
 * A struct containing information about Key and Value, and links to chain.
 *
 */
public final class HashMapEntry {
  final Object key; //Masked if null.
  final int hash;

  /**
   * Volatile so that value and link updates become visible to other threads without locking.
   */
  volatile Object value;
  volatile HashMapEntry next;

  HashMapEntry(final Object key,
               final int hash,
               final Object value,
               final HashMapEntry next) {
    this.key = key;
    this.hash = hash;
    this.value = value;
    this.next = next;
  }

  public String toString() {
    final CharArrayBuilder buffer = new CharArrayBuilder( 60 );
    buffer.appendObject( key ).appendText( "->" ).appendObject( value );
    return buffer.toString();
  }
}
