package prirono.util;

/** <code>HeapLocator</code> objects work together with the <code>LocatorHeap</code> class
 *  to support the freedom of removing any item from a <code>LocatorHeap</code> instance very
 *  efficient.
 */
public interface HeapLocator {
        /**
         * A null argument asks whether the locator currently belongs to no heap at all.
         */
        boolean isOwnedBy(Object heap);
        void setHeap(Object heap);
        /**
         * The index is the locator's 1-based slot in the owning heap.
         */
        void setIndex(int index);
        int getIndex();
        Object replaceKey(Object newKey);
        Object getKey();
        Object getValue();
        void setValue(Object value);
    }
