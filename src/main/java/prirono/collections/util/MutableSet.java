package prirono.collections.util;

/**
 * A collection that holds each element once and allows adding; declares no members beyond MutableCollection.
 */
public interface MutableSet extends MutableCollection
{
}
