/*
 * Read-only empty map: lookups return null, and both the plain and the map iterator are the shared
 * empty iterator.
 */
package prirono.collections.util;

/**
 * Class implementing empty map.
 */
public final class EmptyMap extends EmptyCollection implements MapCollection, prirono.ReadOnly {

    public Object get( Object key ) {
        return null;
    }

    public IMapIterator mapIterator() {
        return EmptyIterator.INSTANCE;
    }
}
