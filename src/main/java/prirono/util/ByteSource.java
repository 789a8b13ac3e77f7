package prirono.util;

/**
 * This is implemented by anything that can copy its bytes into a ByteSink.
 */
public interface ByteSource {
    /**
     * Writes this source's bytes into the sink and returns a count whose meaning is left to the
     * implementation.
     */
    int readFrom(ByteSink sink);
}
