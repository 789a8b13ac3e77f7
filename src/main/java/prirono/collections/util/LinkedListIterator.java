/*
 * Walks a DoublyLinkedList while holding the node at index, so each step follows one link instead
 * of searching from the head. The list's modCount is recorded and checked in hasNext and next.
 * remove unlinks the current node, moves to its successor and returns to the "before" state, so
 * the next call to next yields that successor.
 */
package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.Checks;

public final class LinkedListIterator implements IndexedIterator
{
  private boolean atStart;
  private Object pendingValue;
  // Node at the current index
  private ListNode node;
  private int index;
  private int expectedModCount;
  final DoublyLinkedList list;
  
  public LinkedListIterator (DoublyLinkedList list, int offset)
  {
    this.list = list;
    this.atStart = true;
    this.pendingValue = null;
    expectedModCount = DoublyLinkedList.getModCount (list);
    if (DoublyLinkedList.getSize (list) == 0) 
    {
      this.index = 0;
      node = null;
    }
    else
    {
      if (offset >= 0)
      {
        this.index = offset;
        node = DoublyLinkedList.nodeOf (list, index);
      }
      else
      {
        // A negative offset counts from the end: with size 5, offset -2 gives index 4, the last
        // node, while offset -1 gives index 5, which equals size and so uses node 0 because
        // nodeOf(5) would throw.
        this.index = offset + DoublyLinkedList.getSize (list) + 1;
        if (this.index == DoublyLinkedList.getSize (list)) node = DoublyLinkedList.nodeOf (list, 0);
        else node = DoublyLinkedList.nodeOf (list, index);
      }
    }
  }

  public int size ()
  {
    return DoublyLinkedList.getSize (list);
  }
  
  public boolean hasNext ()
  {
    checkModCount ();
    if (atStart) 
    {
      if (index < DoublyLinkedList.getSize (list)) return true;
      return false;
    }
    if ((index + 1) < DoublyLinkedList.getSize (list)) return true;
    return false;
  }

  public Object next ()
  {
    checkModCount ();
    if (!hasNext ()) throw new NoSuchElementException ();
    if (atStart) 
    {
      atStart = false;
      pendingValue = null;
      return node.value;
    }
    index ++;
    // The links are circular and never reach null; hasNext keeps the walk within size.
    node = node.next;
    return node.value;
  }

  public Object remove ()
  {
    if (atStart) return pendingValue;
    atStart = true;
    // The value and the successor are read before unlinking, since a recycled node has its value
    // cleared and its next link reused.
    pendingValue = node.value;
    final ListNode old = node;
    node = node.next;
    DoublyLinkedList.removeNode (list, old);
    
    // The iterator's own change is accepted by syncing to the new count.
    expectedModCount = DoublyLinkedList.getModCount (list);
    return pendingValue;
  }
  
  private void checkModCount ()
  {
    if (expectedModCount != DoublyLinkedList.getModCount (list)) 
      Checks.checkTrue(false, new StringBuilder ("Concurrent error in LinkedList, got ").append (DoublyLinkedList.getModCount (list)).append (" expected ").append (expectedModCount).append (" after ").append (index).toString ());
  }
}
