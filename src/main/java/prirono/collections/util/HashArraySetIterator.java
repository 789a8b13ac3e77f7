/*
 * Walks a HashArraySet's circular list from its head. cursor holds the slot index of the current
 * location, and returned counts the steps taken past the first element. The set's modCount is
 * compared on every call and resynced after this iterator's own remove. After a remove, the next
 * call to next returns the successor of the removed key without advancing again.
 */
package prirono.collections.util;

import prirono.Checks;

/**
 * Iterator used to iterate over hash array set.
 */
public final class HashArraySetIterator
        implements RemovingIterator {
    int expectedModCount;
    /**
     * Slot index of the location last returned; after a remove, the slot of its successor.
     */
    int cursor;
    /**
     * Steps advanced past the first element; remove leaves it unchanged because the set's size
     * drops instead.
     */
    int returned = 0;
    Object lastKey;
    /**
     * True before the first next and again after remove. In that state the location at cursor has
     * not been returned yet.
     */
    boolean first = true;
    final HashArraySet owner;

    public HashArraySetIterator( HashArraySet owner ) {
        this.owner = owner;
        expectedModCount = owner.modCount;
        lastKey = null;
        // Needs a non-empty set, because head must not be null; keyIterator guarantees this.
        cursor = owner.head.index;
    }

    public int size() {
        return owner.size;
    }

    public boolean hasNext() {
        if( expectedModCount != owner.modCount ) {
            Checks.checkTrue( false, "Concurrent error. Version is " + owner.modCount + " expected " + expectedModCount + ". Size=" + owner.size );
        }
        // Example: 3 keys. Before the first next, 0<3 holds. After the first next, returned is 0
        // and 1<3 holds. Advancing makes returned 1, then 2, and 3<3 then fails, so exactly three
        // keys are produced.
        if( first ) {
            if( returned < owner.size ) {
                return true;
            } else {
                return false;
            }
        } else {
            if( returned + 1 < owner.size ) {
                return true;
            } else {
                return false;
            }
        }
    }

    public Object next() {
        if( expectedModCount != owner.modCount ) {
            Checks.checkTrue( false, "Concurrent error. Version is " + owner.modCount + " expected " + expectedModCount + ". Size=" + owner.size );
        }
        if( first ) {
            first = false;
            lastKey = null;
            return owner.slots[ cursor ].key;
        } else {
            // Advances along the list and reads the successor's current slot, so earlier swaps
            // done by removal do not matter.
            HashArraySetLocation loc = owner.slots[ cursor ].next;
            cursor = loc.index;
            this.returned++;

            return loc.key;
        }
    }

    /**
     * {@inheritDoc}
     */
    public Object remove() {
        if( expectedModCount != owner.modCount ) {
            Checks.checkTrue( false, "Concurrent error. Version is " + owner.modCount + " expected " + expectedModCount + ". Size=" + owner.size );
        }
        if( first ) {
            // Without a pending current element, this removes nothing. It returns null before the
            // first next, or the previously removed key.
            return lastKey;
        } else {
            HashArraySetLocation loc = owner.slots[ cursor ];
            first = true;
            lastKey = loc.key;
            // The key must map to this same location in the index; otherwise the assertion fails
            // before the slot is removed.
            if( loc != HashArraySet.getIndex( owner ).remove( loc.key ) ) {
                Checks.assertTrue( false, "prirono.j.util.HashArraySet.java(HashArraySet.java:493)" );
            }
            HashArraySet.removeSlot( owner, loc );

            // The removed location keeps its next pointer after unlinking, and the successor's
            // index is read after any slot swap, so the cursor lands on the successor's current
            // slot.
            cursor = loc.next.index;
            expectedModCount = owner.modCount;
            return lastKey;
        }
    }
}
