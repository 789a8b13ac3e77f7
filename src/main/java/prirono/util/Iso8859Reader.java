/*
 * Decodes one byte per char for the ISO-8859 part chosen at construction: bytes below 0x80 map to
 * themselves, 0x80 to 0x9F go to invalid, and 0xA0 to 0xFF are looked up in a 96-char table built
 * once at class load from the JVM's charset for that part.
 */
package prirono.util;

import java.io.UnsupportedEncodingException;

/**
 * A Reader for various 8-bit ISO-8859-X variants.
 */
public final class Iso8859Reader extends ByteCharReader {
    private final String charTable;
    /** The chars of bytes 0xA0-0xFF for each ISO-8859 part this JVM knows; null for the others. */
    private static final String[] charTables = new String[17];

    static {
        // The 96 bytes 0xA0 through 0xFF, decoded once for each part below.
        byte[] high = new byte[96];
        for (int i = 0; i < 96; i++) {
            high[i] = (byte) (0xA0 + i);
        }
        // Index 0 is never filled, and a part the JVM cannot decode stays null, so the constructor
        // rejects both.
        for (int n = 1; n < charTables.length; n++) {
            try {
                charTables[n] = new String(high, "ISO-8859-" + n);
            } catch (UnsupportedEncodingException e) {
            }
        }
    }

    public Iso8859Reader(int variant, ByteReader source) throws UnsupportedEncodingException {
        super(source);
        if (variant < 0 || variant >= charTables.length || charTables[variant] == null) {
            throw new UnsupportedEncodingException(
                new StringBuilder()
                    .append("ISO_8859_")
                    .append(variant)
                .toString()
            );
        }
        charTable = charTables[variant];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public char readChar() throws ContextException {
        int b = buffer.nextValue();
        if (b < 0x80) {
            return (char) b;
        }
        if (b < 0xA0) {
            return invalid((char) b, new StringBuilder()
                .append("Invalid ISO-8859-X byte: ")
                .append(b)
            .toString());
        }
        // The index is b - 0xA0: byte 0xA0 reads index 0 and 0xFF reads index 95.
        return charTable.charAt(b - 0x80 - 0x20);
    }
}
