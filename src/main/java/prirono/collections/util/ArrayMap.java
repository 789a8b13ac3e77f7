/*
 * Stores entries in two CircularArrayLists kept in step, so a key and its value always sit at the
 * same index. Lookups scan the keys with equals, so cost grows with size. Every put removes any
 * earlier entry for the key before appending, so each key is held once. ArrayMapIterator reads and
 * removes through the lists directly, using the static accessors.
 */
package prirono.collections.util;

import prirono.util.Marker;
import prirono.util.CharArrayBuilder;
import prirono.util.Marker2;
import prirono.util.TextAppender;
import prirono.util.TextSink;

/**
 * Map backed by parallel key and value lists. Designed for small maps.
 */
public final class ArrayMap implements ObjectMap, Marker2, TextSink, Marker
{
  /**
   * Keys.
   */
  final private CircularArrayList keys;
  
  /**
   * Values.
   */
  final private CircularArrayList values;

  public ArrayMap (int startSize)
  {
    keys = new CircularArrayList (startSize);
    values = new CircularArrayList (startSize);
  }

  public ArrayMap ()
  {
    this (4);
  }

  public int size ()
  {
    return keys.size ();
  }

  public boolean isEmpty ()
  {
    return keys.isEmpty ();
  }

  public Object put (Object key, Object value)
  {
    // An existing key is removed first, so each key is held once; its earlier value is returned.
    final Object old = remove (key);
    // Appending puts a new or replaced key at the end, so put(a,3) on {a=1,b=2} gives {b=2,a=3}.
    keys.addLast (key);
    values.addLast (value);
    return old;
  }

  public void putAll (MapCollection other)
  {
    if (other == null || other.isEmpty ()) return ;
    putAllFrom (other.mapIterator ());
  }

  public void putAllFrom (IMapIterator iterator)
  {
    while (iterator.hasNext ())
    {
      put (iterator.next (), iterator.currentValue ());
    }
  }

  /**
   * Removes the key and its value.
   */
  public Object remove (Object key) 
  {
    int keyIndex = keys.indexOf (key);
    if (keyIndex < 0) return null;

    // Both lists are cut at the same index, which keeps keys and values aligned; a missing key
    // returns null.
    keys.removeAt (keyIndex);
    final Object old = values.removeAt (keyIndex);
    return old;
  }

  public Object get (Object key)
  {
    // A null result can mean the key is absent or that it maps to null.
    int keyIndex = keys.indexOf (key);
    if (keyIndex < 0) return null;
    return values.getAt (keyIndex);
  }

  public boolean containsKey (Object key)
  {
    return keys.containsKey (key);
  }

  public Object getFirstKey ()
  {
    // On an empty map the key list throws NoSuchElementException.
    return keys.getFirstKey ();
  }

  public TextAppender appendTo (TextAppender sb) 
  {
    sb.appendChar ('{');
    for (int i = 0;i < keys.size ();i ++) 
    {
      if (i != 0) sb.appendChar (',');
      // append the key=value pair
      sb.appendObject (keys.getAt (i)).appendChar ('=').appendObject (values.getAt (i));
    }
    sb.appendChar ('}');
    return sb;
  }

  @Override
  public String toString ()
  {
    // The starting capacity is only a guess of 32 chars per entry; the builder is given no other
    // limit here.
    return appendTo (new CharArrayBuilder (keys.size () * 32)).toString ();
  }

  public Object [] keys()
  {
    return keys.keys ();
  }

  public int keys (Object [] target)
  {
    return keys.keys (target);
  }
  
  public RemovingMapIterator iterator ()
  {
    return new ArrayMapIterator (this);
  }

  public RemovingMapIterator mapIterator ()
  {
    return new ArrayMapIterator (this);
  }
  
  /**
   * Package access lets ArrayMapIterator read and remove entries without copying.
   */
  static CircularArrayList getKeys (ArrayMap map)
  {
    return map.keys;
  }
  static CircularArrayList getValues (ArrayMap map)
  {
    return map.values;
  }
}
