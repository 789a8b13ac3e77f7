package prirono;

/**
 * Result of {@link SocketFactory#connect}.
 */
public interface TaggedTarget {
}
