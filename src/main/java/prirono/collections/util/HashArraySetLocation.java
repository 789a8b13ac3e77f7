/*
 * Node shared by a HashArraySet's index, slot array and circular list. It holds the key, the key's
 * hash cached at construction, its current slot index, and its neighbour links.
 */
package prirono.collections.util;

/**
 * Location containing pointer to key as well as next and previous pointer of linked list alike structure.
 */
public final class HashArraySetLocation {
    final Object key;
    final int hash;

    int index;
    /**
     * A new location is a one-element circle until insertAfter splices it in.
     */
    HashArraySetLocation next = this;
    HashArraySetLocation previous = this;

    public int hashCode() {
        return hash;
    }

    /**
     * Splices this location between pos and pos's old successor, updating all four links.
     */
    public void insertAfter( final HashArraySetLocation pos ) {
        previous = pos;
        next = pos.next;
        pos.next = this;
        next.previous = this;
    }

    /**
     * Only the neighbours are relinked; this location's own next and previous stay as they were,
     * which the iterator relies on to find the successor after a remove.
     */
    public void unlink() {
        previous.next = next;
        next.previous = previous;
    }

    /**
     * Same key reference means equal. Otherwise a hash mismatch, or a null key on the other side,
     * means unequal, and only then is equals called on the keys.
     */
    public boolean equals( final Object object ) {
        if( !( object instanceof HashArraySetLocation ) ) {
            return false;
        } else {
            final HashArraySetLocation loc = (HashArraySetLocation) object;
            if( key == loc.key ) {
                return true;
            } else if( hash != loc.hash ) {
                return false;
            } else if( null == loc.key ) {
                return false;
            } else if( !loc.key.equals( key ) ) {
                return false;
            } else {
                return true;
            }
        }
    }

    public HashArraySetLocation( final Object key,
                                 final int index ) {
        this.key = key;
        this.index = index;

        // A null key hashes to 0, and the hash is cached. isConsistent recomputes it to catch keys
        // whose hash changed after insertion.
        hash = null == key ? 0 : key.hashCode();
    }

    public String toString() {
        return "HashArraySetLocation(" + key + "," + index + "," + hash + "," + System.identityHashCode( this ) + "," + System.identityHashCode( previous ) + "," +
               System.identityHashCode( next ) + ")";
    }

    public boolean isConsistent() {
        if( null == next || null == previous || next.previous != this || previous.next != this ) {
            return false;
        }

        final int expectedHash;
        if( null == key ) {
            expectedHash = 0;
        } else {
            expectedHash = key.hashCode();
        }
        if( expectedHash != this.hash ) {
            return false;
        }
        return true;
    }
}
