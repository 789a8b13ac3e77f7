/*
 * Set of unique keys that keeps three structures in step. A hash map indexes each key to its
 * location. A dense slot array holds those locations, each recording its own slot. A circular
 * doubly linked list starting at head gives the order used for iteration and key copies. Adding
 * appends a location at the end of the slots and at the tail of the list, or at the front for
 * addFirst. Removing unlinks the location and moves the last slot into the hole. Every change
 * bumps modCount, which HashArraySetIterator checks, and that iterator removes through the
 * package-level helpers at the bottom.
 */
package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.Checks;
import prirono.Log;

/**
 * Unordered set of keys, indexed by a hash map, stored in an array of slots and linked in a circular list.
 */
public final class HashArraySet
        implements MutableSet {
    /**
     * Shared zero-length array used when the requested capacity is below 1; grow turns it into a
     * length-2 array on the first add.
     */
    private static final HashArraySetLocation[] EMPTY_SLOTS = new HashArraySetLocation[0];
    /**
     * Maps each key to its location; it rejects duplicates and finds the location to remove
     * without scanning.
     */
    private final HashMap index;
    /**
     * Slots 0 to size-1 hold every location, and each location's index equals its slot; slots from
     * size up are null. Slot order is not iteration order.
     */
    HashArraySetLocation[] slots;
    int size = 0;
    /**
     * First element of the circular list; head.previous is the last. It is null exactly when the
     * set is empty, and the iterator starts from it.
     */
    HashArraySetLocation head;
    /**
     * Incremented by each add, remove and clear, but not by a rejected duplicate add.
     */
    int modCount;

    /**
     * Construct list with specified initial capacity.
     *
     * @param initialCapacity the initial capacity.
     */
    public HashArraySet( final int initialCapacity ) {
        index = new HashMap( initialCapacity );
        if( initialCapacity < 1 ) {
            slots = EMPTY_SLOTS;
        } else {
            slots = new HashArraySetLocation[initialCapacity];
        }
    }

    /**
     * Checks the invariants of the three structures and logs only the first violation found at
     * level 5, then stops; it throws nothing. The list walk stops at null, on returning to head,
     * or after size*2 steps, so broken links cannot loop forever.
     */
    public void checkConsistency() {
        index.checkHashcodes();
        if( size != index.size() ) {
            Log.recordWithLevel( "Size differ between size " + size + " and hashmap size " + index.size(), 5, "HashArySet" );
            return;
        }
        for( int i = 0; i < slots.length; i++ ) {
            final HashArraySetLocation loc = slots[ i ];
            if( i >= size ) {
                if( null != loc ) {
                    Log.recordWithLevel( "Found a location where none was expected: " + loc, 5, "HashArySet" );
                    return;
                }
            } else {
                if( null == loc ) {
                    Log.recordWithLevel( "Missing a location at index " + i, 5, "HashArySet" );
                    return;
                }
                if( loc.index != i ) {
                    Log.recordWithLevel( "Location " + loc + " should not be at index " + i, 5, "HashArySet" );
                    return;
                }
            }
        }
        if( size == 0 ) {
            if( null != head ) {
                Log.recordWithLevel( "Size is 0, but head is pointing to " + head, 5, "HashArySet" );
            }
            return;
        }

        if( null == head ) {
            Log.recordWithLevel( "Size is " + size + " but head is pointing to null", 5, "HashArySet" );
            return;
        }
        int countSeen = 0;
        HashArraySetLocation loc = head;
        for(;;) {
            if( !loc.isConsistent() ) {
                Log.recordWithLevel( "Location " + loc + " is not consistent after " + countSeen + " of " + size, 5, "HashArySet" );
                return;
            }
            if( loc.index < 0 || loc.index >= size || loc != slots[ loc.index ] ) {
                Log.recordWithLevel( "Location " + loc + " has a strange index or not represented after " + countSeen + " of " + size,
                                     5,
                                     "HashArySet" );
                return;
            }
            final HashArraySetLocation loc2 = (HashArraySetLocation) index.get( loc.key );
            if( loc2 != loc ) {
                Log.recordWithLevel( "HashMap did not return same location for " + loc + ": " + loc2 + " after " + countSeen + " of " + size, 5, "HashArySet" );
                return;
            }
            countSeen++;
            loc = loc.next;
            if( null == loc || loc == head || countSeen > size * 2 ) {
                break;
            }
        }
        if( countSeen != size ) {
            Log.recordWithLevel( "When walking links we saw " + countSeen + " but should have seen " + size, 5, "HashArySet" );
            return;
        }
    }

    private void grow() {
        // Grows by half: length 10 becomes 15, and lengths 0 and 1 become 2 through the max. It is
        // only called when size equals the length, so copying size entries copies the whole array.
        final HashArraySetLocation[] copy = new HashArraySetLocation[Math.max( 2, slots.length * 3 >>> 1 )];
        System.arraycopy( slots, 0, copy, 0, size );
        slots = copy;
    }

    /**
     * {@inheritDoc}
     */
    public void clear() {
        index.clear();
        // Clearing starts over with 16 slots, whatever the initial capacity was.
        slots = new HashArraySetLocation[16];
        size = 0;
        head = null;
        modCount++;
    }

    /**
     * {@inheritDoc}
     */
    public int size() {
        return size;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEmpty() {
        if( 0 == size ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean containsKey( final Object object ) {
        return index.containsKey( object );
    }

    /**
     * {@inheritDoc}
     */
    public Object getFirstKey() {
        if( null == head ) {
            throw new NoSuchElementException();
        }
        return head.key;
    }

    private boolean addLocation( final Object object,
                                 final boolean toFront ) {
        // A key already present is refused before anything changes, so order, size and modCount
        // stay the same.
        final HashArraySetLocation alreadyThere = (HashArraySetLocation) index.get( object );
        if( null != alreadyThere ) {
            return false;
        }
        if( size == slots.length ) {
            grow();
        }
        // The new location takes slot size, which keeps the array dense with no holes.
        final HashArraySetLocation loc = new HashArraySetLocation( object, size );
        slots[ size ] = loc;
        index.put( object, loc );
        size++;
        modCount++;
        // A lone element links to itself, which forms the one-element circle.
        if( null == head ) {
            head = loc;
            loc.next = loc;
            loc.previous = loc;
        } else {
            // Inserting after head.previous puts the location at the tail, just before head. For
            // addFirst, moving head onto it makes it first. Example: list A,B plus addFirst C
            // gives circle A,B,C, and head=C reads C,A,B.
            loc.insertAfter( head.previous );
            if( toFront ) {
                head = loc;
            }
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public boolean addFirst( final Object object ) {
        return addLocation( object, true );
    }

    public boolean add( final Object object ) {
        return addLocation( object, false );
    }

    /**
     * {@inheritDoc}
     */
    public boolean addLast( final Object object ) {
        return addLocation( object, false );
    }

    /**
     * {@inheritDoc}
     */
    public boolean addAllItems( final Collection collection ) {
        // Null or empty input adds nothing and returns false.
        if( null == collection || collection.isEmpty() ) {
            return false;
        } else {
            boolean result = false;

            final IIterator i = collection.iterator();
            // The result is true if at least one item was new.
            final int count = i.size();
            // Trusts size for the count instead of calling hasNext on each step.
            for( int j = 0; j < count; j++ ) {
                result |= addLast( i.next() );
            }
            return result;
        }
    }

    /**
     * Callers must already have removed the key from the index; remove and the iterator both do
     * this first. Decrementing size first makes slots[size] the last occupied slot.
     */
    private Object removeLocation( final HashArraySetLocation loc ) {
        modCount++;
        size--;
        if( size > 0 ) {
            // If the head is removed, head moves to its successor before unlinking, so head never
            // points at a removed location.
            if( head == loc ) {
                head = loc.next;
            }
            loc.unlink();
            // Move the last slot into the freed one to keep the array compact
            final HashArraySetLocation lastLoc = slots[ size ];
            if( null == lastLoc ) {
                checkConsistency();
                Checks.assertTrue( false, "While removing " + loc );
            } else {
                lastLoc.index = loc.index;
                slots[ loc.index ] = lastLoc;
            }
        } else {
            // Removing the last element only resets head. The lone location links to itself, so
            // there is nothing to unlink.
            head = null;
        }
        // Clears the slot that was just vacated at the end, which keeps slots from size up null.
        slots[ size ] = null;
        return loc.key;
    }

    public boolean remove( final Object object ) {
        final HashArraySetLocation loc = (HashArraySetLocation) index.remove( object );
        if( null != loc ) {
            removeLocation( loc );
            return true;
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    public int copyKeys( final Object[] buf,
                         final int offset ) {
        // Writes keys in list order starting at head into buf from offset onward; buf needs room
        // for offset+size entries.
        if( 0 == size ) {
            return size;
        }

        int j = offset;
        HashArraySetLocation loc = head;
        for( int i = 0; i < size; i++ ) {
            buf[ j++ ] = loc.key;
            loc = loc.next;
        }
        return size;
    }

    /**
     * {@inheritDoc}
     */
    public int keys( final Object[] buf ) {
        return copyKeys( buf, 0 );
    }

    /**
     * {@inheritDoc}
     */
    public Object[] keys() {
        final Object[] buf = new Object[size];
        copyKeys( buf, 0 );
        return buf;
    }

    /**
     * Hash code and equality delegate to the index maps, and equals only accepts another
     * HashArraySet.
     */
    public int hashCode() {
        return index.hashCode();
    }

    public boolean equals( final Object object ) {
        if( object instanceof HashArraySet ) {
            return index.equals( ( (HashArraySet) object ).index );
        } else {
            return false;
        }
    }

    public RemovingIterator keyIterator() {
        // The empty case must not reach HashArraySetIterator, because its constructor reads
        // head.index and head is null when empty.
        if( isEmpty() ) {
            return RemovingIterator.EMPTY_ITERATOR;
        } else {
            return new HashArraySetIterator( this );
        }
    }

    public IIterator iterator() {
        return keyIterator();
    }

    /**
     * Package-level hooks that let HashArraySetIterator update the index and slots of the set it
     * walks.
     */
    static HashMap getIndex( final HashArraySet list ) {
        return list.index;
    }

    static Object removeSlot( HashArraySet list, HashArraySetLocation loc ) {
        return list.removeLocation( loc );
    }
}
