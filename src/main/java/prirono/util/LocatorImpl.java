/*
 * Plain HeapLocator holding a key, a value, its current heap slot and its owning heap. Ownership
 * is compared by reference. The public constructor starts the index at -1 until LocatorHeap.insert
 * assigns a slot.
 */
package prirono.util;

public final class LocatorImpl implements HeapLocator {
        private Object key;
        private Object value;
        private int index;
        private Object heap;

        LocatorImpl(Object key, Object value, int index) {
            this.key = key;
            this.value = value;
            this.index = index;
        }

        public LocatorImpl(Object key, Object value) {
          this(key, value, -1);
        }

        public final boolean isOwnedBy(Object heap) {
            // With null this tells whether the locator is still unplaced, which insert requires.
            return ((this.heap) == heap) ? true : false;
        }

        public final void setHeap(Object heap) {
            this.heap = heap;
        }

        public final Object replaceKey(Object newKey) {
            // Only the key changes; heap order is restored only by calling LocatorHeap.update on
            // the owning heap.
            Object oldKey = key;
            key = newKey;
            return oldKey;
        }

        public final Object getKey() {
            return key;
        }

        public final Object getValue() {
            return value;
        }

        public final void setValue(Object value) {
            this.value = value;
        }

        public final void setIndex(int index) {
          this.index = index;
        }

        public final int getIndex() {
          return index;
        }

        public final String toString() {
            return "LocatorImpl(" + key + ", " + value + ") in heap " + heap + "[" + index + "]";
        }


    }
