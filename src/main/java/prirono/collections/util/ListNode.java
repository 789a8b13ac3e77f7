/*
 * Holds one value and the links of the circular doubly linked list; DoublyLinkedList pools and
 * reuses these nodes.
 */
package prirono.collections.util;

public final class ListNode
{
  Object value;
  ListNode next;
  ListNode prev;
  
  public ListNode (Object value)
  {
    this.value = value;
  }
}
