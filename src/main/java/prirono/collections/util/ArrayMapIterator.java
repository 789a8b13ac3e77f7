/*
 * Walks an ArrayMap by index, using atStart to mark the state before the element at index. After
 * remove, index is unchanged and now holds the following entry, so the next call to next returns
 * it. The removed key and value are kept so currentKey and currentValue still report them until
 * then.
 */
package prirono.collections.util;

import java.util.NoSuchElementException;

public final class ArrayMapIterator implements RemovingMapIterator
{
  private int index;
  private boolean atStart;
  private Object pendingKey;
  private Object pendingValue;
  
  final ArrayMap map;
  
  public ArrayMapIterator (ArrayMap map)
  {
    this.map = map;
    this.index = 0;
    this.atStart = true;
  }

  public int size ()
  {
    return ArrayMap.getKeys (map).size ();
  }

  public Object currentKey()
  {
    if (atStart) return pendingKey;
    return ArrayMap.getKeys (map).getAt (index);
  }

  public Object currentValue()
  {
    if (atStart) return pendingValue;
    return ArrayMap.getValues (map).getAt (index);
  }
  
  public boolean hasNext ()
  {
    if (atStart) 
    {
      if (index < ArrayMap.getKeys (map).size ()) return true;
      return false;
    }
    // Once the iterator sits on an entry, another one exists only past index.
    if ((index + 1) < ArrayMap.getKeys (map).size ()) return true;
    return false;
  }
  
  private void advance ()
  {
    if (!hasNext ()) throw new NoSuchElementException ();
    if (atStart) 
    {
      atStart = false;
      pendingValue = null;
      pendingKey = null;
      return ;
    }
    index ++;
  }
  
  public Object nextValue ()
  {
    advance ();
    return currentValue ();
  }

  public Object next ()
  {
    advance ();
    return currentKey ();
  }
  
  public Object remove () 
  {
    // A second remove without next in between removes nothing and returns the value removed last.
    if (atStart) return pendingValue;
    atStart = true;
    // Both lists lose the same index, so the next entry slides into it.
    pendingKey = ArrayMap.getKeys (map).removeAt (index);
    pendingValue = ArrayMap.getValues (map).removeAt (index);
    return pendingValue;
  }
}
