package prirono.util;

/**
 * Marks a buffer as closeable
 * <p>
 */
public interface Closeable {}
