package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.Checks;

public final class CircularArrayListIterator implements IndexedIterator
{
  /**
   * The iterator starts before the element at index. After next it sits on index, and remove
   * returns it to the "before" state at the same index, which now holds the following element.
   */
  private int index;
  private boolean atStart;
  private Object pendingValue;
  private int expectedModCount;
  final CircularArrayList list;
  
  public CircularArrayListIterator (CircularArrayList list, int offset)
  {
    this.list = list;
    this.atStart = true;
    this.pendingValue = null;
    this.index = offset;
    expectedModCount = CircularArrayList.getModCount (list);
  }

  public int size ()
  {
    return CircularArrayList.getSize (list);
  }
  
  public boolean hasNext ()
  {
    checkModCount ();
    if (atStart) 
    {
      if (index < CircularArrayList.getSize (list)) return true;
      return false;
    }
    if ((index + 1) < CircularArrayList.getSize (list)) return true;
    return false;
  }

  public Object next()
  {
    checkModCount ();
    if (atStart) 
    {
      if (index >= CircularArrayList.getSize (list)) throw new NoSuchElementException ();
      atStart = false;
      pendingValue = null;
      // Goes through getUnchecked, so the range check above is the only guard.
      return list.getUnchecked (index);
    }
    if (index + 1 >= CircularArrayList.getSize (list)) throw new NoSuchElementException ();
    index ++;
    return list.getUnchecked (index);
  }

  public Object remove()
  {
    checkModCount ();
    // A second remove without next in between removes nothing and returns the value removed last.
    if (atStart) return pendingValue;
    atStart = true;
    pendingValue = list.getUnchecked (index);
    list.removeAt (index);
    // The iterator's own removal bumps the list version, so the expected count is re-read to avoid
    // a false concurrent error.
    expectedModCount = CircularArrayList.getModCount (list);
    return pendingValue;
  }
  
  private void checkModCount ()
  {
    if (expectedModCount != CircularArrayList.getModCount(list)) Checks.checkTrue(false, new StringBuilder ("Concurrent error. Version is ").append (CircularArrayList.getModCount (list)).append (" expected ").append (expectedModCount).append (". Size=").append (CircularArrayList.getSize (list)).append (". Index=").append (index).toString ());
  }
}
