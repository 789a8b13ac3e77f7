package prirono.util;

/** Data type to collect text fragments. */
public abstract class TextAppender {
  
  /** Appends a character. */
  public abstract TextAppender appendChar(char c);
  
  /** The primitive on which the string append operations are built. */
  protected abstract TextAppender appendString(String string);

  /** Hook to reserve room for more characters; does nothing by default. */
  protected void ensureCapacity(int moreChars) {}
  
  /** Appends a formattable object, or "(null)" for null. */
  public final TextAppender appendFormattable(TextSink s) {
    if (s == null) return appendString("(null)");
    s.appendTo(this);
    return this;
  }
  
  /** Appends the given code point, using surrogate (UTF-16) encoding if necessary. */
  public TextAppender appendCodePoint(int codePoint) {
    if (codePoint<=0xFFFF) appendChar((char)codePoint);
    else this.appendString(StringCase.codePointToString(codePoint));
    return this;   
  }
  
  /** Appends a portion of the given character array. */ 
  public TextAppender appendChars(char[] chars, int offset, int length) {
    return appendString(new String(chars,offset,length));
  }

  /** Appends a String, or "(null)" for null. */
  public TextAppender appendText(String string) {
    return appendString(string != null ? string : "(null)");
  }
  
  /** Appends a substring. */
  public TextAppender appendSubstring(String string, int fromIndex, int toIndex) {
    return appendString(string.substring(fromIndex, toIndex));
  }
   
  /** Appends a formattable object directly, anything else converted using String.valueOf. */ 
  public TextAppender appendObject(Object object) {
    if (object instanceof TextSink) return appendFormattable((TextSink)object);
    return appendString(String.valueOf(object));
  }
  
  /** Converts input using String.valueOf and appends it. */
  public TextAppender appendLong(long n) {
    int iv = (int)n; if (n == iv) return appendInt(iv);
    return appendString(String.valueOf(n));
  }

  /** Converts input using String.valueOf and appends it. */
  public TextAppender appendInt(int n) {
    return appendString(String.valueOf(n));
  }

  /** Appends the given character a specific (non-negative) number of times. */
  public TextAppender appendRepeated(char c, int count) {
    ensureCapacity(count);
    for(int i=0;i<count;i++) appendChar(c);
    return this;
  }
  
}
