/*
 * Walks heap slots 1..size in storage order, not sorted order, reading the heap's private state
 * through its static accessors. atStart means the next call to next returns slot index itself
 * instead of advancing. remove takes out the current entry, and the heap moves its last entry into
 * that slot, so atStart is set again to revisit the same index.
 */
package prirono.util;

import prirono.collections.util.RemovingIterator;

public final class LocatorHeapIterator implements RemovingIterator {
        int index;
        boolean atStart;
        HeapLocator pending;
        final LocatorHeap heap;

        public LocatorHeapIterator(LocatorHeap heap) {
            this.heap = heap;
            atStart = true;
            pending = null;
            // The heap is 1-based: entries are at indices 1..size.
            index = 1;
        }

        public int size() {
            return LocatorHeap.getSize(heap);
        }

        public boolean hasNext() {
            if (atStart)
                return index <= LocatorHeap.getSize(heap) ? true : false;
            else
                return index +1 <= LocatorHeap.getSize(heap) ? true : false;
        }

        public Object next() {
            if (atStart) {
                atStart = false;
                pending = null;
                return LocatorHeap.getHeap(heap)[index];
            } else
                return LocatorHeap.getHeap(heap)[++index];
        }

        public Object remove() {
            // Without an intervening next, remove does nothing further and returns the previously
            // removed locator, or null before the first next.
            if (atStart)
                return pending;
            else {
                atStart = true;
                pending = LocatorHeap.getHeap(heap)[index];
                heap.remove(pending);
            }

            return pending;
        }
    }
