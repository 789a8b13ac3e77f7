package prirono;

/**
 * A {@link SizedValue} whose values are all zero.
 */
public final class ZeroSizedValue implements SizedValue {
    /**
     * Length, code and size are all always 0.
     */
    public final int getLength() { return 0; }
    public final short getCode() { return 0; }
    public final int getSize() { return 0; }
}
