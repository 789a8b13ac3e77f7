package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.Checks;
import prirono.util.Marker;
import prirono.util.ArrayUtil;
import prirono.util.Marker2;

/**
 * Dynamic array based list. The List only grows and does not offer any methods for removing
 * a large amount of elements when size shrinks.
 */
public final class CircularArrayList implements ObjectList, Marker2, Marker
{
  /**
   * Contains the elements of the list. 
   */
  protected Object [] elements;
  
  /**
   * The number of elements stored in this buffer.
   */
  private int size;
  
  /**
   * Position of the next element to add.
   */
  private int tail;

  /**
   * Position of the first element.
   */
  private int head;

  /**
   * Version, is increased whenever a change is made.
   */
  private int version = 0;
  
  /**
   * Init. Elements must be positive or 0.
   */
  public CircularArrayList (Object [] elements, int offset, int amount, boolean copy)
  {
    // Checks.assertTrue is given a false condition, so a null array, negative offset or negative amount are
    // reported here rather than failing later in arraycopy.
    if (elements== null) Checks.assertTrue(false, "Arraylist created with nullpointer.");
    if (offset < 0) Checks.assertTrue(false, "Arraylist must be with a positiv offset.");
    if (amount < 0) Checks.assertTrue(false, "Arraylist cannot be initialized with a negative size of elements");
    if (copy) 
    {
      // With copy the backing array holds exactly amount slots, so the first append always
      // triggers a resize.
      this.elements = new Object [amount];
      System.arraycopy (elements, offset, this.elements, 0, amount);
      head = 0;
    }
    else 
    {
      // Without copy the caller's array is shared: later writes through this list change it and
      // vice versa.
      this.elements = elements;
      head = offset;
    }
    // tail starts at head and is advanced by amount, which also sets size; advanceTail wraps tail
    // once, so offset + amount may exceed the length by at most one array length.
    tail = head;
    advanceTail (amount);
  }

  /**
   * Init.
   */
  public CircularArrayList (Object [] elements, boolean copy)
  {
    this (elements, 0, elements.length, copy);
  }
  
  /**
   * Init.
   */
  public CircularArrayList (int initialCapacity, boolean debugging)
  {
    if (initialCapacity < 0) Checks.assertTrue(false, new StringBuilder ("Arraylist must be initialized with at least 0 elements. Was ").append (initialCapacity).toString ());
    if (initialCapacity == 0) elements = ArrayUtil.EMPTY_OBJECTS;
    else if (debugging) 
      elements = new Object [initialCapacity];
    else elements = new Object [initialCapacity];
    this.tail = 0;
    this.head = 0;
    this.size = 0;
  }

  /**
   * Init.
   */
  public CircularArrayList (int initialCapacity)
  {
    this (initialCapacity, false);
  }

  /**
   * Init.
   */
  public CircularArrayList ()
  {
    this (30);
  }
  
  /**
   * Init.
   */
  public CircularArrayList (Collection c)
  {
    // Fills the array completely and leaves head at 0; advanceTail then wraps tail back to 0
    // because the array is full.
    elements = new Object [c.size ()]; 
    c.keys (elements);
    advanceTail (c.size ());
  }

  /**
   * Ensures that this this Array can hold enough elements. 
   */ 
  private void ensureCapacity (int  extra)
  { 
    // Growth is at least 1.5 times, or twice the shortfall if larger; for example length 10, size
    // 10, extra 1 gives 15, and for length 0 the second term gives 2.
    if (size + extra > elements.length)
      resize (Math.max (elements.length * 3 / 2, size + extra * 2));
  }

  /**
   * Resizes internal array.
   *
   * @param requestedCapacity desired capacity
   */
  private void resize (int requestedCapacity) 
  {
    final Object [] tmp = new Object [requestedCapacity];
    // The live range may wrap past the end of the array; it is copied in up to two pieces so it
    // starts at 0 in the new array. For example length 8, head 6, size 4 copies slots 6 and 7,
    // then slots 0 and 1.
    final int firstPart = Math.min (size, elements.length - head);
    System.arraycopy (elements, head, tmp, 0, firstPart);
    if (firstPart != size) System.arraycopy (elements, 0, tmp, firstPart, size - firstPart);
    head = 0;
    tail = size;
    elements = tmp;
  }

  /**
   * Advances tail pointer.
   */
  private void advanceTail (int amount)
  {
    version ++;
    tail += amount;
    // A single subtraction is enough only while amount is at most one array length, which
    // ensureCapacity guarantees for the callers.
    if (tail >= elements.length) tail -= elements.length;
    size += amount;
  }
  
  /**
   * Retreats tail pointer.
   *
   * @return new tail position
   */
  private int retreatTail (int amount)
  {
    version ++;
    tail -= amount;
    if (tail < 0) tail += elements.length;
    size -= amount;
    int result = tail;
    // Resetting to 0 when empty keeps later appends from wrapping needlessly; the slot index is
    // saved first so removeLast still clears the right slot.
    if (size == 0) head = tail = 0;
    return result;
  }

  /**
   * Advances head pointer.
   */
  private void advanceHead (int amount) 
  {
    version ++;
    head += amount;
    if (head >= elements.length) head -= elements.length;
    size -= amount;
    if (size == 0) head = tail = 0;
  }

  /**
   * Retreats head pointer.
   */
  private void retreatHead (int amount)
  {
    version ++;
    head -= amount;
    // ensureCapacity must run before this, or head would step onto a live tail slot.
    if (head < 0) head += elements.length;
    size += amount;
  }

  /**
   * Converts logical index to physical index.
   */
  private int toPhysicalIndex (int logicalIndex)
  {
    int tmp = head + logicalIndex;
    // Valid only for logicalIndex below elements.length; callers keep it below size.
    if (tmp >= elements.length)  tmp -= elements.length;
    // elements[tmp] will return the proper element
    return tmp;
  }
  
  /**
   * Converts physical index to logical index.
   */
  private int toLogicalIndex (int physicalIndex)
  {
    int tmp = physicalIndex - head;
    // The inverse of toPhysicalIndex for slots inside the live range; for example head 6, length
    // 8, physical 1 gives logical 3.
    if (tmp < 0) tmp += elements.length;
    return tmp;
  }
    
  public int size ()
  {
    return size;
  }

  public boolean isEmpty ()
  {
    if (size==0) return true;
    return false;
  }
  
  /**
   * Appends the value at the end.
   */
  public void append (Object v)
  {
    addLast (v);
  }
  
  public boolean addLast (Object v)
  {
    ensureCapacity (1);
    elements [tail] = v;
    advanceTail (1);
    return true;
  }
  public void  addFirst (Object v)
  {
    ensureCapacity (1);
    retreatHead (1);
    elements [head] = v;
  }
  
  /**
   * Appends the elements of the array. If the array is null or empty then nothing is done.
   */
  public boolean appendArray (Object [] array)
  {
    if (array == null || array.length == 0) return false;

    ensureCapacity (array.length);

    // The copy is split at the array end when tail + array.length runs past it.
    final int firstPart = Math.min (array.length, elements.length - tail);
    System.arraycopy (array, 0, elements, tail, firstPart);
    if (array.length > firstPart) System.arraycopy (array, firstPart, elements, 0, array.length - firstPart);
    advanceTail (array.length);
    return true;
  }
  
  public boolean addAllItems (Collection collection)
  {
    Checks.assertNotNull(collection);
    return appendArray (collection.keys ());
  }
  
  /**
   * Appends the elements of the list. If the list is null or empty then nothing is done.
   */
  public boolean appendList (IndexedCollection elements)
  {
    if (elements == null || elements.isEmpty ()) return false;

    ensureCapacity (elements.size ());

    // Capacity is reserved once, so each advanceTail in the loop never overflows the array.
    final int N = elements.size ();
    
    for (int i = 0; i < N;i ++ )
    {
      this.elements [tail] = elements.getAt (i);
      advanceTail (1);
    }
    return true;
  }

  /**
   * Drains another queue. After this operation the other queue will be empty.
   */
  public void drainFrom (CircularArrayList array)
  {
    // Reserving room first means append never resizes while draining.
    ensureCapacity (array.size ());
    while (array.size () > 0)
      append (array.removeFirst ());
  }

  public Object removeFirst () 
  {
    if (size==0) throw new NoSuchElementException ();
    final Object result = elements [head];
    // The slot is nulled so the list does not keep removed objects reachable.
    elements [head] = null;
    advanceHead (1);
    return result;
  }

  public Object removeLast ()
  {
    if (size == 0) throw new NoSuchElementException ();
    int i = retreatTail (1);
    final Object result = elements [i];
    elements [i] = null;
    return result;
  }
  
  public Object removeAt (int idx)
  {
    if (idx < 0 || idx >= size) throw new IndexOutOfBoundsException (new StringBuilder (String.valueOf (idx)).append (" of ").append (size).toString ());
    // idx == size cannot pass the bounds check above, so this branch is never taken.
    if (idx == size) return removeLast ();
    if (idx == 0) return removeFirst ();
    
    final int i = toPhysicalIndex (idx);
    final Object value = elements [i];
    elements [i] = null;
    // The shorter side is shifted: the front half moves right by one toward the hole, otherwise
    // the back half moves left by one.
    if (idx < size / 2)
    {
      if (head < i) 
      {
        System.arraycopy (elements, head, elements, head + 1, idx); 
      } else 
      {
        // The live range wraps and the hole sits in the low part: slots 0..i-1 shift right, the
        // last slot moves into slot 0, then head..end-1 shift right.
        System.arraycopy (elements, 0, elements, 1, i);
        elements [0] = elements [elements.length - 1];
        if (head != (elements.length - 1))  System.arraycopy (elements, head, elements, head + 1, elements.length - head - 1);
      }
      elements [head] = null;
      advanceHead (1);
    } 
    else 
    {
      int n = size - idx;
      // n counts the elements from idx to the end; if they do not wrap, the ones after the hole
      // shift left in one copy.
      if ((tail - n) >= 0) System.arraycopy (elements, tail - n + 1, elements, tail - n, n - 1);
      else 
      {
        // The wrapped case shifts the tail end of the high part left, carries slot 0 into the last
        // slot, then shifts the low part left.
        System.arraycopy (elements, i + 1, elements, i, elements.length - i - 1);
        if (tail != 0) 
        {
          elements [elements.length - 1] = elements [0];
          System.arraycopy (elements, 1, elements, 0, tail - 1);
        }
      }
      int q = retreatTail (1);
      elements [q] = null;
    }
    return value;
  }
  
  public Object getFirstKey ()
  {
    if (size == 0) throw new NoSuchElementException ();
    return elements [head];
  }

  public Object getFirstValue ()
  {
    if (size == 0) throw new NoSuchElementException ();
    return elements [head];
  }
  
  public int indexOfFrom (int start, Object value)
  {
    if (size == 0 || start >= size) return -1;

    final int i = toPhysicalIndex (start);
    
    // The scan runs from the start slot up to tail, or to the array end when the range wraps; the
    // second loop then covers 0..tail-1.
    int min = i < tail ? tail : elements.length;
    if (value == null) 
    {
      // Null is matched by identity because equals cannot be called on null.
      for (int pos = i;pos < min;pos ++ ) if (elements [pos] == null) return toLogicalIndex (pos);
      if (i >= tail) 
      {
        for (int pos = 0;pos < tail;pos ++ ) if (elements [pos] == null) return toLogicalIndex (pos);
      }
    } else {
      for (int pos = i;pos < min;pos ++ ) if (value.equals (elements [pos])) return toLogicalIndex (pos);
      if (i >= tail) 
      {
        for (int pos = 0;pos < tail;pos ++ ) if (value.equals (elements [pos])) return toLogicalIndex (pos);
      }
    }
    return -1;
  }
  
  public int indexOf (Object value)
  {
    return indexOfFrom (0, value);
  }

  public boolean containsKey (Object value)
  {
    if (indexOfFrom (0, value) >= 0) return true;
    return false;
  }
  
  public boolean removeElement (Object value) 
  {
    int index = indexOfFrom (0, value);
    if (index >= 0)
    {
      removeAt (index);
      return true;
    }
    return false;
  }
  
  public Object getAt (int idx)
  {
    if (idx < 0 || idx >= size) throw new IndexOutOfBoundsException (idx + " of " + size + " (" + head + ")");
    int i = toPhysicalIndex (idx);
    return elements [i];
  }

  /**
   * Dangerous method. Use only if you know what you're doing.
   */
  protected Object getUnchecked (int index)
  {
    // No bounds check: an index at or above size returns a stale or null slot, or throws if it
    // reaches the array length.
    int i = toPhysicalIndex (index);
    return elements [i];
  }
  
  public int copyTo (Object [] out, int offset)
  {
    // out must have room for size elements from offset; the copy is split like in resize.
    if (out == null) Checks.assertTrue(false, "toArray called with nullpointer");
    final int firstPart = Math.min (size, elements.length - head);
    System.arraycopy (elements, head, out, offset, firstPart);
    if (firstPart != size) System.arraycopy (elements, 0, out, offset + firstPart, size - firstPart);
    return size;
  }
  
  public int keys (Object [] out)
  {
    return copyTo (out, 0);
  }

  public Object [] keys()
  {
    Object [] result = new Object [size];
    copyTo(result, 0);
    return result;
  }
  
  
  public void clear ()
  {
    if (size == 0) return ;
    // Try to null out values
    final int maxPossible = head + size;
    final int min = Math.min (elements.length, maxPossible);
    // Slots 0..tail-1 are only cleared when the live range wraps past the array end.
    if (elements.length < maxPossible) for (int i = 0;i < tail;i ++ ) elements [i] = null; 
    for (int i = head;i < min;i ++ ) elements [i] = null;
    tail = 0;
    head = 0;
    size = 0;
    version ++;
  }
  
  public IndexedIterator listIterator ()
  {
    // An empty list returns the shared empty iterator, so changes made after this call are not
    // seen by it.
    if (isEmpty()) return RemovingIterator.EMPTY_ITERATOR;
    return new CircularArrayListIterator (this, 0);
  }

  @Override
  public boolean equals (Object other) 
  {
    if (!(other instanceof CircularArrayList)) return false;
    CircularArrayList that = (CircularArrayList)other;
    if (size != that.size ()) return false;
    // Element-wise comparison by logical index means two lists with different head positions or
    // capacities can still be equal.
    for (int i = 0;i < size;i ++ ) 
    {
      Object myValue = getAt (i);
      Object theirValue = that.getAt (i);
      if (myValue == null ) 
      {
        if (theirValue != null)  return false; 
      } 
      else if (!myValue.equals (theirValue))  return false;
    }
    return true;
  }

  @Override
  public int hashCode ()
  {
    // Computed from the elements in logical order, so lists that are equal hash alike.
    int result = 1;
    for (int i = 0;i < size;i ++ ) 
    {
      Object value = getAt (i);
      result = 31 * result + (value == null ? 0 : value.hashCode ());
    }
    return result;
  }

  public IIterator iterator ()
  {
    return listIterator ();
  }
  
  static int getModCount (CircularArrayList queue)
  {
    return queue.version;
  }

  static int getSize (CircularArrayList queue)
  {
    return queue.size;
  }
}
