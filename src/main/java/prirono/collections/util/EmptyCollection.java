/*
 * Stateless collection with nothing in it: size is zero, membership tests fail, copying keys
 * writes nothing, and iteration returns the shared empty iterator. EMPTY_MAP is one shared empty
 * map built on this same base.
 */
package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.util.ArrayUtil;

/**
 * Class implementing empty collection.
 */
public class EmptyCollection implements Collection {
    public static final MapCollection EMPTY_MAP = new EmptyMap();

    EmptyCollection() {
    }

    public final int size() {
        return 0;
    }

    public final IMapIterator iterator() {
        return EmptyIterator.INSTANCE;
    }

    public final boolean isEmpty() {
        return true;
    }

    public final boolean containsKey( final Object candidate ) {
        return false;
    }

    public final Object[] keys() {
        return ArrayUtil.EMPTY_OBJECTS;
    }

    public final int keys( final Object[] buffer ) {
        return 0;
    }

    /**
     * There is no first key to return, so this throws instead of returning null.
     */
    public final Object getFirstKey() {
        throw new NoSuchElementException();
    }

    @Override
    public final String toString() {
        return "[]";
    }
}
