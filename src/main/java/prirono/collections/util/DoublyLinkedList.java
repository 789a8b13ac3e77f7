package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.util.CharArrayBuilder;

/**
 * Circular doubly linked list: head.prev is the last node, and removed nodes are partly reused
 * through a free pool.
 */
public final class DoublyLinkedList implements ObjectList
{
  /**
   * First element or null.
   */
  private ListNode head = null;

  /**
   * Number of elements in list.
   */
  private int size = 0;

  /**
   * Changes to the list.
   */
  private int modCount = 0;

  /**
   * List of unused nodes.
   */
  private ListNode freePool = null;

  /**
   * Number of unused nodes in freePool.
   */
  private int poolSize = 0;
  
  /**
   * Ratio between active nodes and pooled nodes that may be kept.
   */
  final private int poolRatio = 128;

  /**
   * Number of pooled nodes that are always kept.
   */
  final private int minPoolSize = 8;

  public DoublyLinkedList ()
  {
  }

  
  /**
   * Returns a new node.
   * @param value final value of new node
   * @return new node
   */
  final private ListNode newNode (Object value)
  {
    modCount ++;
    size ++;
    // Pooled nodes are reused to save allocations; the node links are set by the caller.
    if (poolSize == 0) return new ListNode (value);
    final ListNode result = freePool;
    freePool = freePool.next;
    poolSize --;
    result.value = value;
    return result;
  }

  /**
   * Recycles a node.
   * The node is kept in the pool while the pool holds fewer than minPoolSize nodes
   * or fewer than size / poolRatio nodes.
   * @param node node to recycle
   */
  final private void recycleNode (ListNode node)
  {
    // The pool stays small: at least minPoolSize nodes, or one per poolRatio live nodes. For
    // example size 2560 allows up to 20 pooled nodes.
    if (poolSize >= minPoolSize && poolSize >= size / poolRatio) return;
    poolSize ++;
    node.next = freePool;
    node.prev = null;
    node.value = null;
    freePool = node;
  }
  
  /**
   * Removes a node.
   * @param node node to remove
   */
  final private void unlinkNode  (ListNode node)
  {
    modCount ++;
    size --;
    // The last node is removed by dropping head; its links still point to itself but it is reset
    // when recycled.
    if (size == 0) head = null;
    else
    {
      node.next.prev = node.prev;
      node.prev.next = node.next;
      // If the head is removed, head moves to its successor, which keeps the circular order.
      if (head == node) head = head.next;
    }
    recycleNode (node);
  }
  
  /**
   * Finds a node at a specific position in the doubly linked list.
   *
   * @param index Index to search at.
   * @return the nth element
   * @throws IndexOutOfBoundsException If index < 0 or index >= size.
   */
  private ListNode nodeAt (int index)
  {
    if (index < 0 || index >= size) throw new IndexOutOfBoundsException (new StringBuilder ("Linkedlist does not have an entry ").append (index).append (". Size is ").append (size).toString ());

    ListNode pointer = head;
    // Walks from whichever end is closer; the backward walk reaches the node through head.prev,
    // the last element. For example with size 10, index 8 takes 2 steps back.
    if (index <= size >>> 1)
    {
      // Linear search, forward
      for (int i = 0;i < index;i ++ )
        pointer = pointer.next;
    }
    else
    {
      // Linear search, reverse
      for (int i = size - index;i > 0;i -- )
        pointer = pointer.prev;
    }
    return pointer;
  }
  
  
  public int size ()
  {
    return size;
  }

  public boolean isEmpty ()
  {
    if (size == 0) return true;
    return false;
  }


  private boolean linkFirst (ListNode node)
  {
    head = node;
    // A single node links to itself in both directions.
    node.next = node;
    node.prev = node;
    return true;
  }

  private boolean linkLast (ListNode node)
  {
    if (head == null) return linkFirst (node);
    node.next = head;
    node.prev = head.prev;
    head.prev = node;
    node.prev.next = node;
    return true;
  }

  public boolean addLast (Object value)
  {
    return linkLast (newNode (value));
  }

  public void addFirst (Object value)
  {
    ListNode node = newNode (value);
    if (head == null)
    {
      linkFirst (node);
      return ;
    }
    node.next = head;
    node.prev = head.prev;
    head.prev.next = node;
    head.prev = node;
    head = node;
  }

  /**
   * Appends the value at the end.
   */
  public void append (Object value)
  {
    addLast (value);
  }

  /**
   * Adds elements of list to this list.
   */
  public boolean appendList (DoublyLinkedList list)
  {
    ListNode node = list.head;
    // The loop is bounded by the size at the start, since the circular links never end in null and
    // appending the list to itself grows list.size.
    for (int i = 0, n = list.size;i < n;i ++ )
    {
      addLast (node.value);
      node = node.next;
    }
    return list.size != 0;
  }
  
  public boolean addAllItems (Collection source)
  {
    IIterator i = source.iterator ();
    while (i.hasNext ()) addLast (i.next ());
    return true;
  }
  
  private final ListNode findNode (Object value)
  {
    ListNode pointer = head;
    if (value == null)
    {
      for (int i = 0;i < size;i ++ )
      {
        if (pointer.value == null) return pointer;
        pointer = pointer.next;
      }
      return null;
    }
    for (int i = 0;i < size;i ++ )
    {
      // The identity check skips equals for the same instance.
      if (value == pointer.value || value.equals (pointer.value)) return pointer;
      pointer = pointer.next;
    }
    return null;
  }
  
  public boolean removeElement (Object value)
  {
    ListNode node = findNode (value);
    if (node == null) return false;
    unlinkNode (node);
    return true;
  }
  
  public Object removeAt (int index)
  {
    ListNode node = nodeAt (index);
    Object value = node.value;
    unlinkNode (node);
    return value;
  }
  
  public Object removeFirst ()
  {
    if (size == 0) throw new NoSuchElementException ();
    return removeAt (0);
  }

  public Object getFirstKey ()
  {
    if (size == 0) throw new NoSuchElementException ();
    return head.value;
  }

  public Object getFirstValue ()
  {
    if (size == 0) throw new NoSuchElementException ();
    return head.value;
  }
  
  public boolean containsKey (Object value)
  {
    if (findNode (value) != null) return true;
    return false;
  }
  
  public Object getAt (int index)
  {
    return nodeAt (index).value;
  }

  public int copyTo (Object [] result, int offset)
  {
    int i = 0;
    for (ListNode pointer = head;i < size;i ++, pointer = pointer.next)
      result [offset ++ ] = pointer.value;
    return size;
  }

  public int keys(Object[] result)
  {
    return copyTo(result, 0);
  }

  public Object[] keys()
  {
    Object [] result = new Object[size];
    copyTo(result, 0);
    return result;  
  }

  
  public IndexedIterator listIterator ()
  {
    if (isEmpty()) return RemovingIterator.EMPTY_ITERATOR;
    return new LinkedListIterator (this, 0);
  }
  
  @Override
  public String toString ()
  {
    if (size == 0) return "{}";
    
    CharArrayBuilder sb = new CharArrayBuilder ();
    ListNode node = head;
    sb.putChar('{');
    for (int i = 0;i < (size - 1);i++)
    {
      sb.appendObject (node.value);
      sb.putChar(',');
      node = node.next;
    }
    sb.appendObject (node.value);
    sb.putChar('}');
    
    return sb.toString ();
  }
  
  public IIterator iterator ()
  {
    return listIterator ();
  }

  static int getModCount (DoublyLinkedList list)
  {
    return list.modCount;
  }

  static int getSize (DoublyLinkedList list)
  {
    return list.size;
  }

  static ListNode nodeOf (DoublyLinkedList list, int idx)
  {
    return list.nodeAt (idx);
  }
  
  static void removeNode (DoublyLinkedList list, ListNode node)
  {
    list.unlinkNode (node);
  }
}
