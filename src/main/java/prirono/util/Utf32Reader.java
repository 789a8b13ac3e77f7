/*
 * Builds each character from four bytes, lowest first, returning any pending char before reading
 * more.
 */
package prirono.util;

/**
 * Reads UTF-32 characters: four bytes per character, lowest byte first.
 */
public final class Utf32Reader extends ByteCharReader {

  public Utf32Reader(ByteReader b) {
    super(b);
  }

  @Override
  public char readChar() throws ContextException {
    char c2;
    if ((c2 = pending) != 0) {
      pending = 0;
    } else {
      int b1 = buffer.nextValue();
      int b2 = nextByte();
      int b3 = nextByte();
      int b4 = nextByte();
      // Example: bytes 41 00 00 00 give code point 0x41.
      return decodeCodePoint((b4 << 24) + (b3 << 16) + (b2 << 8) + b1);
    }
    return c2;
  }
}
