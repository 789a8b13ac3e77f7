package prirono.util;

/**
 * A {@link TextAppender} that writes UTF-8 data directly to an {@link OctoBuffer}.
 */
public final class Utf8Appender extends TextAppender implements ByteSource {
  public final OctoBuffer sink;

  public Utf8Appender(OctoBuffer sink) {
      this.sink = sink;
  }

  @Override
  public TextAppender appendChar(char c) {
    // A char of 128 or more is encoded on its own, so each half of a surrogate pair becomes its
    // own three-byte sequence.
    if (c<128) sink.writeByte(c);
    else
        writeUtf8CodePoint(sink, c);
    return this;
  }

  @Override
  public TextAppender appendCodePoint(int c) {
      writeUtf8CodePoint(sink, c);
      return this;
  }

    /**
     * Uses one to four bytes by range. For example, 0xE9 (233) is at most 0x7FF, so it writes
     * 0xC0+(233>>6)=0xC3 and then 0x80|(233&0x3F)=0xA9. Each branch writes its lead byte first and
     * the continuation bytes after it, from high bits to low.
     */
    public static void writeUtf8CodePoint(OctoBuffer sink, int c) {
        if (c <= 0x7F)
            sink.writeByte(c);
        else {
            if (c <= 0x7FF)
                sink.writeByte(0xC0 + (c >> 6));
            else {
                if (c <= 0xFFFF)
                    sink.writeByte(0xE0 + (c >> 12));
                else {
                    sink.writeByte(0xF0 + (c >> 18));
                    sink.writeByte(0x80 | ((c >> 12) & 0x3F));
                }
                sink.writeByte(0x80 | ((c >> 6) & 0x3F));
            }
            sink.writeByte(0x80 | (c & 0x3F));
        }
    }

    @Override
    protected TextAppender appendString(String text) {
        sink.writeString(text);
        return this;
    }


    public int readFrom(ByteSink target) {
        return sink.readFrom(target);
    }

    @Override
    protected void ensureCapacity(int capacity) {
        sink.ensureCapacity(capacity);
    }

    @Override
  public String toString() {
    return sink.toUtf8String();
  }
}
