package prirono.collections.util;

/**
 * Empty iterator to plug into empty collections and maps.
 */
public final class EmptyIterator implements RemovingMapIterator, IndexedIterator {
    /**
     * Stateless, so one shared instance serves all empty collections.
     */
    static final EmptyIterator INSTANCE = new EmptyIterator();

    public int size() {
        return 0;
    }

    public boolean hasNext() {
        return false;
    }

    public Object next() {
        // Every accessor throws, so callers must check hasNext first. hasNext is always false.
        throw new RuntimeException( "nextKey call on empty iterator" );
    }

    public Object currentValue() {
        throw new RuntimeException( "getValue call on empty iterator" );
    }

    public Object nextValue() {
        throw new RuntimeException( "nextValue call on empty iterator" );
    }

    public Object remove() {
        throw new RuntimeException( "remove call on empty iterator" );
    }
}
