/*
 * Reads four bytes per value, most significant first, and converts the value with decodeCodePoint;
 * a non-zero pending char is returned and cleared first, without reading.
 */
package prirono.util;

/**
 * A Reader for Big-Endian 4-byte UTF-32 code points.
 */
public final class CodePointReader extends ByteCharReader {
    public CodePointReader(ByteReader source) {
        super(source);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public char readChar() throws ContextException {
        if (pending != 0) {
            char result = pending;
            pending = 0;
            return result;
        }
        // The shifts place the four bytes at bits 24, 16, 8 and 0.
        int value = (buffer.nextValue() << 24) +
            (nextByte() << 16) + (nextByte() << 8) + nextByte();
        return decodeCodePoint(value);
    }
}
