package prirono.util;

public interface TypeReader {
    /**
     * Returns an int count; how much is taken from the sink is left to the implementation.
     */
    int readFrom(ByteSink sink);
}
