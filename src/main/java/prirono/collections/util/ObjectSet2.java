package prirono.collections.util;

/**
 * Declares no members beyond MutableCollection.
 */
public interface ObjectSet2 extends MutableCollection
{
}
