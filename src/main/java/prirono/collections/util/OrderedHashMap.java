/*
 * Map that keeps each entry in two structures: a HashMap from key to a heap locator, and a
 * LocatorHeap holding the same locators, ordered by the given comparator. Inside a locator, the
 * map value sits in the key slot (getKey, replaceKey) and the map key in the value slot (getValue,
 * setValue). get and put go through the hash index, the order queries read the heap top, and
 * iteration and key copying come from the hash index, not the heap. Up to 16 removed locators are
 * pooled for reuse.
 */
package prirono.collections.util;

import prirono.util.LocatorImpl;

/**
 * A map backed by a {@link HashMap} that also keeps its entries ordered by a comparator.
 */
public final class OrderedHashMap
  implements MapCollection {
  /**
   * Spare locators, capped at 16 by recycle; newEntry draws from here before allocating.
   */
  private final CircularArrayList pool = new CircularArrayList( 16 );
  private final HashMap index = new HashMap();
  private final prirono.util.LocatorHeap order;

  /**
   * Create the specified map.
   *
   * @param comparator the comparator that determines the ordering for the map.
   */
  public OrderedHashMap( final ObjectComparator comparator ) {
    order = new prirono.util.LocatorHeap( comparator );
  }

  /**
   * Keeps at most 16 spares and clears both slots, so a pooled locator holds no reference to old
   * entries.
   */
  private void recycle( final prirono.util.HeapLocator loc ) {
    if( pool.size() < 16 ) {
      pool.addLast( loc );
      loc.replaceKey( null );
      loc.setValue( null );
    }
  }

  /**
   * A reused locator gets the map key in its value slot and the map value in its key slot, the
   * same layout get and removeEldest read.
   */
  private prirono.util.HeapLocator newEntry( final Object key,
                                               final Object value ) {
    if( pool.isEmpty() ) {
      return new LocatorImpl( value, key );
    } else {
      final prirono.util.HeapLocator loc = (prirono.util.HeapLocator) pool.removeLast();
      loc.setValue( key );
      loc.replaceKey( value );
      return loc;
    }
  }

  /**
   * {@inheritDoc}
   */
  public boolean isEmpty() {
    return index.isEmpty();
  }

  /**
   * {@inheritDoc}
   */
  public int size() {
    return index.size();
  }

  /**
   * The value is read before recycle clears the locator.
   */
  public Object remove( final Object key ) {
    final prirono.util.HeapLocator loc = (prirono.util.HeapLocator) index.remove( key );
    if( null == loc ) {
      return null;
    } else {
      order.remove( loc );
      final Object value = loc.getKey();
      recycle( loc );
      return value;
    }
  }

  /**
   * Returns the key slot of the heap top, which in this layout is a map value.
   */
  public Object getLast() {
    return order.peekKey();
  }

  /**
   * {@inheritDoc}
   */
  public Object getFirstKey() {
    // Returns null on an empty map instead of throwing; otherwise it returns the map key of the
    // heap top.
    final prirono.util.HeapLocator loc = order.peek();
    if( null == loc ) {
      return null;
    } else {
      return loc.getValue();
    }
  }

  /**
   * Pops the heap top, reads its map key before recycling, and then drops that key from the index.
   */
  public Object removeEldest() {
    if( order.isEmpty() ) {
      return null;
    } else {
      final prirono.util.HeapLocator loc = order.pop();
      final Object key = loc.getValue();
      recycle( loc );
      index.remove( key );
      return key;
    }
  }

  public Object put( final Object key, final Object value ) {
    final prirono.util.HeapLocator loc = (prirono.util.HeapLocator) index.get( key );
    if( null != loc ) {
      // An existing key keeps its locator; the old value is returned, and update repositions the
      // locator in the heap for the new value.
      final Object result = loc.replaceKey( value );
      order.update( loc );
      return result;
    } else {
      // New keys go into both the index and the heap; returning null means there was no previous
      // mapping.
      final prirono.util.HeapLocator newLoc = newEntry( key, value );
      index.put( key, newLoc );
      order.insert( newLoc );
      return null;
    }
  }

  /**
   * {@inheritDoc}
   */
  public Object get( Object key ) {
    final prirono.util.HeapLocator loc = (prirono.util.HeapLocator) index.get( key );
    if( null == loc ) {
      return null;
    } else {
      return loc.getKey();
    }
  }

  /**
   * {@inheritDoc}
   */
  public boolean containsKey( final Object object ) {
    return index.containsKey( object );
  }

  /**
   * {@inheritDoc}
   */
  public Object[] keys() {
    final Object[] keys = new Object[size()];
    copyKeys( keys, 0 );
    return keys;
  }

  /**
   * {@inheritDoc}
   */
  public int keys( Object[] buf ) {
    return copyKeys( buf, 0 );
  }

  /**
   * Copies keys in the hash index's order, not the comparator order.
   */
  public int copyKeys( Object[] buf, final int offset ) {
    return index.keys( buf, offset );
  }

  /**
   * {@inheritDoc}
   */
  public IMapIterator iterator() {
    return index.iterator();
  }

  /**
   * {@inheritDoc}
   */
  public IMapIterator mapIterator() {
    return index.mapIterator();
  }
}
