/*
 * Walks a HashMap's entries through HashMap's static helpers and removes entries by editing its
 * bucket chains directly. index counts entries advanced past; atStart marks the state before the
 * first next or just after a remove, when current has not been returned yet. remove updates the
 * map's size, aggregate hash and modCount together, and moves current to the following entry so
 * iteration resumes there.
 */
package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.Checks;
import prirono.util.UnexpectedEndException;

/**
 * Iterator for hash collection.
 */
public final class HashMapIterator
        implements RemovingMapIterator {
    int expectedModCount;
    int index;
    /**
     * Entry last returned, or after remove the next entry to return; null once a remove passes the
     * end.
     */
    HashMapEntry current;
    /**
     * Entry held just before current; remove uses it to relink the chain when current is not a
     * bucket head.
     */
    HashMapEntry previous;
    /**
     * True before the first next and after each remove; in that state next returns current without
     * advancing.
     */
    boolean atStart;
    Object key;
    Object value;
    final HashMap map;

    public HashMapIterator( final HashMap map ) {
        this.map = map;
        current = null;
        atStart = true;
        key = null;
        value = null;

        // Snapshot of the map's modification count. remove advances it so the iterator's own
        // removals are not flagged.
        expectedModCount = HashMap.getModCount( map );
        index = 0;

        current = HashMap.firstEntryOf( map );
    }

    public int size() {
        return map.size;
    }

    public boolean hasNext() {
        if( expectedModCount != HashMap.getModCount( map ) ) {
            Checks.checkTrue( false, "Concurrent Modification in HashMap's hasNext(). Version is " + HashMap.getModCount( map ) + " expected " + expectedModCount +
                                                                                               ". Size=" + map.size + ". Index=" + index + " current=" + current );
        }
        // Example: size 3 gives true at index 0 before the first next. After the first next,
        // index+1<3 holds while index is 0 or 1, so three keys are produced. After a remove, size
        // shrinks and index stays, so the check is again index<size.
        if( atStart ) {
            if( index < map.size ) {
                return true;
            } else {
                return false;
            }
        } else {
            if( index + 1 < map.size ) {
                return true;
            } else {
                return false;
            }
        }
    }

    public Object next() {
        if( expectedModCount != HashMap.getModCount( map ) ) {
            Checks.checkTrue( false, "Concurrent Modification in HashMap's nextKey(). Version is " + HashMap.getModCount( map ) + " expected " + expectedModCount + ". Size=" +
                                                                                               map.size + ". Index=" + index + " current=" + current );
        }
        if( atStart ) {
            if( index >= map.size ) {
                throw new NoSuchElementException();
            }
            atStart = false;
            key = null;
            value = null;
            // Keys are stored masked when null, and unmasking gives callers back the null.
            return HashMap.unmaskNullOf( map, current.key );
        } else {
            // The map supplies the traversal successor, which may be in a later bucket; none means
            // the walk is past the end.
            final HashMapEntry next = HashMap.nextEntryOf( map, current );
            if( null != next ) {

                previous = current;
                current = next;
                index++;

                return HashMap.unmaskNullOf( map, current.key );

            } else {
                throw new NoSuchElementException();
            }
        }
    }

    public Object nextValue() {
        // Advances first, so the value returned belongs to the key just reached.
        next();
        return current.value;
    }

    public Object currentValue() {
        // After a remove, this is the removed entry's saved value, not the value of the entry
        // waiting in current.
        if( atStart ) {
            return value;
        } else {
            return current.value;
        }
    }

    public Object remove() {
        if( expectedModCount != HashMap.getModCount( map ) ) {
            Checks.checkTrue( false, "Concurrent Modification in HashMap's remove(). Version is " + HashMap.getModCount( map ) + " expected " + expectedModCount +
                                                                                               ". Size=" + map.size + ". Index=" + index + " current=" +
                                                                                               current );
        }
        // With no pending entry, this removes nothing and returns the last removed value, or null
        // before any.
        if( atStart ) {
            return value;
        }
        if( null == current ) {
            throw new NoSuchElementException();
        }

        atStart = true;
        key = current.key;
        value = current.value;

        // XOR removes this entry's hash from the map's aggregate hash, matching the XOR done when
        // it was added.
        map.hash ^= current.hash;
        // Both counters advance by one together, so this iterator's own removal passes its next
        // concurrency check.
        expectedModCount++;
        HashMap.setModCount( map, HashMap.getModCount( map ) + 1 );
        map.size--;
        final int idx = HashMap.indexForOf( map, current.hash );
        // A bucket head is unlinked by pointing the table slot at its chain successor.
        if( map.table[ idx ] == current ) {
            map.table[ idx ] = current.next;
            current = HashMap.nextEntryOf( map, current );
            return value;
        } else {
            // With no previous entry known, the chain is scanned from the bucket head for the
            // entry pointing at current. Reaching the end of the chain without finding it throws
            // UnexpectedEndException.
            if( null == previous ) {
                previous = map.table[ idx ];
                if( null == previous ) {
                    throw new UnexpectedEndException();
                }
                do {
                    if( previous.next == current ) {
                        previous.next = current.next;
                        current = HashMap.nextEntryOf( map, current );
                        return value;
                    } else {
                        previous = previous.next;
                    }
                } while( null != previous );
                throw new UnexpectedEndException();

            } else {
                // Otherwise the chain is relinked through the entry held in previous.
                previous.next = current.next;
                current = HashMap.nextEntryOf( map, current );
                return value;
            }
        }
    }
}
