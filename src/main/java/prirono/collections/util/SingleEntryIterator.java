package prirono.collections.util;

/**
 * An iterator for {@link SingleEntryMap}s.
 */
public final class SingleEntryIterator implements IMapIterator {
    private final Object key;
    private Object value;
    /**
     * Set by either next or nextValue, so only one element is ever yielded.
     */
    private boolean consumed;

    public SingleEntryIterator( Object key, Object value ) {
        this.key = key;
        this.value = value;
        consumed = false;
    }

    public Object currentValue() {
        return value;
    }

    public Object nextValue() {
        consumed = true;
        return value;
    }

    public boolean hasNext() {
        return !consumed;
    }

    /**
     * Returns the key. After this call hasNext is false, and currentValue still returns the
     * value.
     */
    public Object next() {
        consumed = true;
        return key;
    }

    public int size() {
        return 1;
    }
}
