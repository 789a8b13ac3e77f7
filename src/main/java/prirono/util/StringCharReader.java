package prirono.util;

public final class StringCharReader extends CharReader
{

  private final String s;
  private final int l;
  private int n;

  public StringCharReader(String s) {
    this.s = s;
    l = s.length();
    n = 0;
  }

  @Override
  final public boolean atEnd() {
    // n counts the chars read so far; the reader is at its end once n reaches the length.
    return n >= l;
  }

  @Override
  final public char read() throws EndOfBufferException {
    // Throws instead of returning a sentinel, so any char value can be read.
    if (n >= l) {
      throw new EndOfBufferException();
    }
    return s.charAt(n++);
  }
}
