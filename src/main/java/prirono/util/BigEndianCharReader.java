package prirono.util;

/**
 * A Reader for Big-Endian Unicode; the first byte is the high byte of UCS-2.
 */
public final class BigEndianCharReader extends ByteCharReader {
    public BigEndianCharReader(ByteReader source) {
        super(source);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public char readChar() throws ContextException {
        // First byte is the high byte; for example, 0x00 then 0x41 gives 'A'.
        return (char)(((buffer.nextValue() << 8) + nextByte()));
    }
}
