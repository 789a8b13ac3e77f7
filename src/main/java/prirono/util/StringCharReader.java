package prirono.util;

public final class StringCharReader extends CharReader
{

  private final String text;
  private final int length;
  private int position;

  public StringCharReader(String text) {
    this.text = text;
    length = text.length();
    position = 0;
  }

  @Override
  final public boolean atEnd() {
    // position counts the chars read so far; the reader is at its end once it reaches the length.
    return position >= length;
  }

  @Override
  final public char read() throws EndOfBufferException {
    // Throws instead of returning a sentinel, so any char value can be read.
    if (position >= length) {
      throw new EndOfBufferException();
    }
    return text.charAt(position++);
  }
}
