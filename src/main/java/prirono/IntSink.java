package prirono;

/**
 * Callback receiving an int value.
 */
public interface IntSink {
    /**
     * Called with each value produced.
     */
    void accept(int value);
}
