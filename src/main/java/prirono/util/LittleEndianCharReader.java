package prirono.util;

/**
 * A Reader for Little-Endian Unicode; the first byte is the low byte of UCS-2.
 */
public final class LittleEndianCharReader extends ByteCharReader {
    public LittleEndianCharReader(ByteReader source) {
        super(source);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public char readChar() throws ContextException {
        int ch1 = buffer.nextValue();
        // Second byte is the high byte; for example, 0x41 then 0x00 gives 'A'.
        return (char)(((nextByte() << 8) + ch1));
    }
}
