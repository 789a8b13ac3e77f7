/*
 * Binary heap of HeapLocator entries, with the smallest key by comparator at slot 1 and entries in
 * heap[1..size]; slot 0 is never used. Each locator records its owning heap and current slot, and
 * swap keeps that slot up to date, so remove and update find an entry directly instead of
 * searching. insert appends and sifts up, remove fills the hole with the last entry and re-sifts,
 * and pop removes the root.
 */
package prirono.util;

import prirono.collections.util.Collection;
import prirono.collections.util.IIterator;
import prirono.collections.util.ObjectComparator;
import prirono.collections.util.RemovingIterator;

/** The <code>LocatorHeap</code> is a heap, that supports the option of removing
 *  any item very efficiently. This is done by supplying 'locators' for a keys
 *  in one heap. The locator objects must implement the <code>HeapLocator</code>
 *  interface and should not used for multiple heaps, as the locator contains information
 *  on where the key and value is in the heap.
 */
public final class LocatorHeap implements Collection {
    private final ObjectComparator comparator;
    private int size = 0;
    private HeapLocator[] heap;

    public LocatorHeap(ObjectComparator comparator) {
        this.comparator = comparator;
        heap = new HeapLocator[16];
    }

    public HeapLocator insert(HeapLocator locator) {
        // A new locator must have no owner; isOwnedBy(null) is true only for a locator not yet
        // placed in a heap.
        if (!locator.isOwnedBy(null))
            throw new RuntimeException("Locator already belongs to a heap: " + locator);

        locator.setHeap(this);
        size++;
        // Slot size must exist, so the array grows once size reaches its length. For example, a
        // 16-slot array holds slots 1..15, and the 16th insert grows it to 32.
        if (size == heap.length)
            grow();
        locator.setIndex(size);
        heap[size] = locator;
        siftUpFrom(size);
        return locator;
    }

    public void remove(HeapLocator locator) {
        int index = checkedIndex(locator);
        // When the removed entry is the last one, it is copied onto itself and then nulled. size--
        // then leaves index > size, so no sift runs.
        heap[index] = heap[size];
        heap[index].setIndex(index);
        heap[size] = null;
        locator.setHeap(null);
        size--;
        if (index <= size)
            siftUp(index);
    }

    public HeapLocator pop() {
        if (size == 0)
            return null;
        HeapLocator locator = heap[1];
        remove(locator);
        return locator;
    }

    public HeapLocator peek() {
        if (size == 0)
            return null;

        return heap[1];
    }

    public Object getFirstKey() {
        // Unlike peekKey, this throws NullPointerException on an empty heap because peek returns
        // null.
        return peek().getKey();
    }

    public Object peekKey() {
        return size > 0 ? heap[1].getKey() : null;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0 ? true : false;
    }

    public void update(HeapLocator locator) {
        // Call this after changing a key with replaceKey; siftUp moves the entry up or down as
        // needed.
        siftUp(checkedIndex(locator));
    }

    public void grow() {
        // Doubles from 16 until the length exceeds size, so size 16 gives 32 and size 40 gives 64.
        int newLength = 16;
        while (newLength <= size)
            newLength += newLength;
        // When called from insert, slot size has not been written yet and does not fit the old
        // array, so one fewer entry is copied.
        int edgefix = heap.length == size ? 1 : 0;
        HeapLocator[] heapNew = new HeapLocator[newLength];
        System.arraycopy(heap, 1, heapNew, 1, size - edgefix);
        heap = heapNew;
    }

        public boolean containsKey(Object locator) {
            if (!(locator instanceof HeapLocator))
              return false;

            // The heap is 1-based: entries are at indices 1..size.
            for (int i = 1; i <= size; i++) {
                HeapLocator next = heap[i];
                // The argument is matched against the stored locators themselves, by identity or
                // equals, not against their keys.
                if ((locator == next) || locator.equals(next))
                return true;
            }

        return false;
    }

        public Object[] keys() {
            Object[] dest = new Object[size];
            copyKeys(dest, 0);
            return dest;
        }

        public int keys(Object[] dest) {
            return copyKeys(dest, 0);
        }

        public int copyKeys(Object[] dest, int offset) {
            // Copies the locator objects from slots 1..size, not their keys; dest needs room for
            // offset+size entries.
            System.arraycopy(heap, 1, dest, offset, size);
            return size;
        }

        public RemovingIterator newIterator() {
            if (isEmpty())
                return RemovingIterator.EMPTY_ITERATOR;
            else
                return new LocatorHeapIterator(this);
        }

    private final boolean isRoot(int index) {
        return index == 1 ? true : false;
    }

    private final int parentIndex(int index) {
        return index >>> 1;
    }

    private final int leftChild(int index) {
        return index << 1;
    }

    private final void swap(int i, int j) {
        HeapLocator locator = heap[i];
        heap[i] = heap[j];
        heap[j] = locator;
        heap[i].setIndex(i);
        heap[j].setIndex(j);
    }

    private void siftUp(int index) {
      if (!isRoot(index)) {
          // Moves the entry up while it is smaller than its parent; otherwise it tries downward,
          // so one call repairs an entry whose key grew or shrank.
          if (comparator.compare(heap[index].getKey(), heap[parentIndex(index)].getKey()) < 0) {
              swap(index, parentIndex(index));
              siftUpFrom(parentIndex(index));
          }
          else
              siftDown(index);
      }
      else
          siftDown(index);
    }

    private void siftUpFrom(int index) {
      while (!isRoot(index) &&
              (comparator.compare(heap[index].getKey(), heap[parentIndex(index)].getKey()) < 0)) {
          swap(index, parentIndex(index));
          index = parentIndex(index);
      }
    }

    private void siftDown(int parent) {
      int child;
        while ((child = leftChild(parent)) <= size) {
        // child < size means a right child exists; the smaller of the two children is chosen.
        if ((child < size) && (comparator.compare(heap[child].getKey(), heap[child + 1].getKey()) > 0))
          child++;

        // Ties stop the descent, so equal keys are never swapped.
        if (comparator.compare(heap[parent].getKey(), heap[child].getKey()) <= 0)
          return;
        else {
          swap(parent, child);
          parent = child;
        }
      }
    }

    private int checkedIndex(HeapLocator locator) {
       // Checks ownership, range and that the slot really holds this locator; any mismatch throws
       // RuntimeException.
       int index = locator.getIndex();
        if (!locator.isOwnedBy(this))
          throw new RuntimeException("The locator " + locator + " is not from this locator heap " + this);

       if (index > size)
           throw new RuntimeException("Inconsitency in locatorheap at index " + index + ". Size: " + size);
       if (heap[index] != locator)
           throw new RuntimeException("Inconsitency in locatorheap at index " + index + ".\nIs       " + heap[index] + "\n" + "Expected " + locator);

       return index;
    }

    public IIterator iterator() {
        return newIterator();
    }

    static int getSize(LocatorHeap heap) {
        return heap.size;
    }

    static HeapLocator[] getHeap(LocatorHeap heap) {
        return heap.heap;
    }

}
