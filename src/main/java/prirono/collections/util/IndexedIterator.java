package prirono.collections.util;

/**
 * Iterator over an indexed collection that allows removing elements it has returned. 
 */
public interface IndexedIterator extends RemovingIterator 
{
}
