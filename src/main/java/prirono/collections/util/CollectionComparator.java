package prirono.collections.util;

/**
 * A comparator that can compare two {@link Collection}s with an ObjectComparator.
 */
public final class CollectionComparator implements ObjectComparator {
    private final ObjectComparator elementComparator;

    /**
     * Construct a CollectionComparator.
     *
     * @param elementComparator The comparator to use when comparing elements.
     */
    public CollectionComparator( ObjectComparator elementComparator ) {
        this.elementComparator = elementComparator;
    }

    /**
     * {@inheritDoc}
     */
    public int compare( Object collection1, Object collection2 ) {
        // Elements are compared pairwise in iteration order, so the result depends on each
        // collection's iteration order. The first nonzero element result wins.
        final IIterator iterator1 = (( Collection ) collection1).iterator();
        final IIterator iterator2 = (( Collection ) collection2).iterator();
        while ( true ) {
            if ( !iterator1.hasNext() ) break;

            // collection1 still has elements but collection2 is exhausted, so the longer
            // collection sorts after its prefix.
            if ( !iterator2.hasNext() ) return 1;

            final Object object1 = iterator1.next();
            final Object object2 = iterator2.next();
            final int result = elementComparator.compare( object1, object2 );
            if ( result != 0 ) return result;
        }
        // collection1 ran out first; if collection2 has more elements it sorts after.
        if ( iterator2.hasNext() ) return -1;

        return 0;
    }
}
