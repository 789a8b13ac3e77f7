package prirono.util;

public final class Utf8Reader extends ByteCharReader {

  // Cleared once a multi-byte sequence has been started
  private boolean atCharStart = true;

  public Utf8Reader(ByteReader b, boolean atCharStart) {
    super(b);
    this.atCharStart = atCharStart;
  }

  @Override
  public char readChar() throws ContextException {
    char c2;
    if ((c2 = pending) != 0) {
      pending = 0;
    } else {
      int c1 = buffer.nextValue();

      if (c1 < 0x80) {
        return (char) c1;
      } else {

        // Bytes 0x80 and up start a multi-byte sequence or are invalid.
        return decodeMultiByte(c1);
      }
    }
    return c2;
  }

  char decodeMultiByte(int c1) throws ContextException {
    try {
      atCharStart = false;
      if (c1 < 0xc0) {
        return invalid("Illegal UTF-8 start " + c1);
      }
      // w is the number of continuation bytes, m the smallest value needing this length
      int w, m;
      if (c1 < 0xe0) {
        w = 1;
        m = 0x80;
      } else if (c1 < 0xf0) {
        w = 2;
        m = 0x800;
      } else {
        if (c1 >= 0xf8) {
          return invalid("Illegal UTF-8 start " + c1);
        }
        w = 3;
        m = 0x10000;
      }

      // Keep the payload bits of the start byte
      c1 = c1 & 63 >> w;
      while (w-- > 0) {
        int c2 = buffer.nextValue();
        if (c2 < 0x80 || c2 >= 0xc0) {
          // An ASCII byte in place of a continuation byte is passed on as itself; other bad bytes
          // become U+FFFD.
          return invalid(c2 < 0x80 ? (char) c2 : '\ufffd', "Illegal UTF-8 continuation " + c2);
        }
        c1 = c1 << 6 | c2 & 0x3f;
      }
      // A two-byte encoded zero is accepted
      if (c1 < m && (c1 != 0 || m != 0x80) && !lenient) {
        throw new ContextException("Overlong UTF-8 encoding of " + c1);
      }

      return decodeCodePoint(c1);
    } catch (EndOfBufferException el)
    {
      if (lenient) {
        throw el;
      }
      throw new ContextException("EOF in the middle of an UTF sequence");
    }
  }

  @Override
  public boolean atCharStart() {
    return atCharStart;
  }
}
