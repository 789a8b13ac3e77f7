package prirono.util;

import prirono.collections.util.ObjectComparator;

/** Normal binary heap, using linear datastructures internally (i.e. in practice an object array).
Note that the representation is not built for efficiently removing an element once it has been added
(except when it is the smallest element).*/
public final class ObjectHeap {

  protected final ObjectComparator comparator;

  /** Constructs an empty heap pre-reserved for the given size, using the given comparison function. */
  public ObjectHeap(ObjectComparator comparator,int capacity0) {
    // Capacity must be at least 1 for the growth rule to increase size.
    if (capacity0 <= 0) capacity0 = 1;
    heap = new Object[capacity0];
    this.comparator = comparator;
  }

  /** Array of values organized as a binary tree.*/
  protected Object[] heap;

  /** Number of elements in the queue */
  protected int size = 0;

  
  /** Inserts the specified element into this heap. */
  public void add(Object value) {
    ensureCapacity(1);
    int i = size;
    size++;
  siftUpValue: while(true) {
      if (i == 0) break siftUpValue;
      int parent = parentIndex(i);
      // Equal values stop rising, so a new element goes below existing equals.
      if (0 <= comparator.compare(value, heap[parent])) break siftUpValue;
      heap[i] = heap[parent];
      i = parent;
    }
    heap[i] = value;
  }
  
  private void ensureCapacity(int extraElems) {
    int minCapacity = size + extraElems;
    if (minCapacity <= heap.length) return;
    Object[] heap0 = heap;
    // Grows by half plus one, e.g. 4 becomes 7.
    int newCapacity = Math.max(minCapacity, ((heap0.length * 3) / 2) + 1);
    heap = new Object[newCapacity];
    System.arraycopy(heap0, 0, heap, 0, heap0.length);
  }
  
  /** Retrieves and removes the head of this queue, or returns null if this queue is empty. */
  public Object poll() {
    if (size<1) return null;
    Object result = heap[0];
    size--;
    // The last element is moved to the root and sifted down; its old slot is cleared so the heap
    // holds no stale reference.
    siftDown(0, heap[size]);
    heap[size] = null;
    return result;
  }
  
  
  
  // Now for the binary heap internal stuff ---------------------------------------------------------------
  
  /** Returns the parent of the given index, in a array organized as a binary heap.
      i.e. returns {@code (index - 1) / 2}. */
  protected final int parentIndex(int index) {
    return (index - 1) / 2;
  }
  
  /** Returns the left child of the given index, in a array organized as a binary heap.
      i.e. returns {@code 2 * index + 1}. */
  protected final int leftChildIndex(int index) {
    return 2 * index + 1;
  }
  
  /** Returns the right child of the given index, in a array organized as a binary heap.
      i.e. returns {@code 2 * (index + 1)}. */ 
  protected final int rightChildIndex(int index) {
    return 2 * (index + 1);
  }
  
  /** Places the value x at position i (assuming a heap above i) and propagates it downwards, if it
      is larger than the children. */
  private void siftDown(int i,Object x) {
  siftDownValue: while(true) {
      int child = leftChildIndex(i);
      if (child >= size) break siftDownValue; // We are leaf
      int right = rightChildIndex(i);
      // On a tie the right child is picked.
      if (right < size &&
          0 <= comparator.compare(heap[child], heap[right])) child = right;
      if (0 >= comparator.compare(x, heap[child])) break siftDownValue;
      heap[i] = heap[child];
      i = child;
    }
    heap[i] = x;
  }
  

}
