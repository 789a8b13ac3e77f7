package prirono.util;

import java.util.NoSuchElementException;

/**
 * A StringBuilder which has an array of char, that is typically
 * larger than what is currently used.
 */
public final class CharArrayBuilder extends TextAppender implements TextSink {
  private char[] chars;
  private int length;

  public CharArrayBuilder(int initialCapacity) {
    chars = new char[initialCapacity];
    length = 0;
  }

  public CharArrayBuilder() {
    this(16);
  }

  public CharArrayBuilder(String initialContents) {
    if (initialContents==null) initialContents="(null)";
    chars= new char[initialContents.length()];
    appendText(initialContents);
  }

  @Override
  protected void ensureCapacity(int minimum) {
    // Grows to at least one and a half times the old size, so repeated small appends copy the
    // array only a logarithmic number of times.
    if (chars.length < length + minimum) {
      char[] old = chars;
      // The extra +1 keeps a zero-capacity array from staying empty when minimum is zero.
      chars = new char[Math.max(chars.length * 3 / 2, length + minimum + 1)];
      System.arraycopy(old, 0, chars, 0, length);
    }
    }

    /**
     * Return the number of chars currently used.
     * @return the length of the StringBuilder.
     */
    public int getLength() {
        return length;
    }

    /**
     * Set the number of chars currently used.
     * @param newLength the new length of the StringBuilder.
     */
    public void setLength(int newLength) {
    // Growing pads the new tail with NUL chars; shrinking only moves the length, so old chars stay
    // in the array.
    if (newLength>length) {
      ensureCapacity(newLength-length);
      while (length<newLength) chars[length++]=0;
    }
    else length=newLength;
  }

    /** Make this StringBuilder shorter by the specified number of chars.
     * @param count the number of chars to remove from the end
     * @return this builder
     */
    public CharArrayBuilder removeLast(int count) {
        if (count < 0)
            throw new IllegalArgumentException();

        if (count >= length)
            length = 0;
        else
            length -= count;

        return this;
    }

    /** Clear this StringBuilder. */
    public void clear() {
        setLength(0);
    }

    /** Returns true if the length is 0 */
    public boolean isEmpty() {
        return length == 0 ? true : false;
    }

    /** Set a specified char in this builder.    */
    public void setCharAt(int at, char ch) {
        if (at >= length)
            throw new IndexOutOfBoundsException();

        chars[at] = ch;
    }

    /** Return the last char in this StringBuilder. */
    public char last() {
        if (length == 0)
            throw new NoSuchElementException();

        return chars[length - 1];
    }

  /**
   * Append a char to the StringBuilder.
   * @param c the char to append.
   * @return this.
   */
  public CharArrayBuilder putChar(char c) {
    if (chars.length < length + 1) ensureCapacity(1);
    chars[length++]=c;
    return this;
  }

    /**
     * Append a unicode code-point, as a surrogate pair if it lies outside the basic multilingual plane.
     * @param codePoint a code-point in the unicode character set.
     */
    public CharArrayBuilder putCodePoint(int codePoint) {
        // Code-points below 0x10000 go negative here and are narrowed back to their original char,
        // since the cast keeps only the low 16 bits.
        codePoint -= 0x00010000;
        if (codePoint < 0)
            return putChar((char) codePoint);

        // The high surrogate takes the top ten bits of the offset; for U+1F600 the offset is
        // 0xF600, giving 0xD83D and then 0xDE00.
        putChar((char) (0xD800 + (codePoint >> 10)));
        putChar((char) (0xDC00 + (codePoint & 0x000003FF)));
        return this;
    }

  @Override
  public TextAppender appendChars(char[] addMore, int start, int length) {
    // Here length is the parameter; this.length is the builder's own count.
    if (chars.length<this.length+length) ensureCapacity(length);
    System.arraycopy(addMore, start, chars, this.length, length);
    this.length+=length;
    return this;
  }

    @Override
    public TextAppender appendTo(TextAppender sink) {
        sink.appendChars(chars, 0, length);
        return sink;
    }

    /**
   * Append a string to the StringBuilder.
   * @param s the string to append.
   * @return this.
   */
  public CharArrayBuilder putString(String s) {
    int sl=s.length();
    ensureCapacity(sl);
    s.getChars(0,sl, chars, length);
    length+=sl;
    return this;
  }

  @Override
  public TextAppender appendSubstring(String s, int start, int after) {
    // A reversed range appends nothing; an end past the string is clipped to its length, but a
    // negative start is not checked.
    if (start>after) return this;
    if (s.length()<after) after=s.length();
    int sl=after-start;
    ensureCapacity(sl);
    s.getChars(start,after, chars, length);
    length+=sl;
    return this;
  }

  @Override
  public TextAppender appendLong(long x) {
    // Values that fit in an int take the shorter int path.
    if (x==(int) x) return putInt((int) x);
    ensureCapacity(20);
    if (x<0) {
      // Long.MIN_VALUE has no positive counterpart, so it is written literally before negation.
      if (x==Long.MIN_VALUE) return putString("-9223372036854775808");
      x=-x;
        chars[length++] = '-';
    }
    if (x==Long.MAX_VALUE)  return appendText("9223372036854775807");
    boolean output=false;
    // Splits the value into a high part above ten digits and two five-digit blocks; only the first
    // written block may drop leading zeros.
    if (x>=10000000000l) {
      int r=(int) (x/10000000000l);
      output=r>=100000;
      if (!output) writeDigits(false,r);
      else {
        int r2=r/100000;
        writeDigits(false, r2);
        writeDigits(true, r-(r2*100000));
      }
      // r is an int, but the long constant widens the product, so it cannot overflow.
      x-=r*10000000000l;
      output=true;
    }
    int r=(int) (x/100000);
    writeDigits(output,r);
    writeDigits(true,(int) x-r*100000);
    return this;
  }

  public CharArrayBuilder putInt(int x) {
    ensureCapacity(11);
    if (x<0) {
      // Integer.MIN_VALUE cannot be negated, so it is written literally.
      if (x==Integer.MIN_VALUE) return putString("-2147483648");
      x=-x;
        chars[length++] = '-';
    }
    if (x==Integer.MAX_VALUE)  return putString("2147483647");
    // Values of six or more digits are written as a leading block plus a zero-padded five-digit
    // block.
    if (x>=100000) {
      int r=x/100000;
      writeDigits(false,r);
      writeDigits(true, x-r*100000);
    }
    else writeDigits(false, x);
    return this;
  }

    /**
     * Writes value, below 100000, right to left into the next five slots; without padding, total
     * is cut back to the digit count, so 42 takes two chars.
     */
    private void writeDigits(boolean padding, int value) {
        int total = length + 5;
        if (!padding) {
            if (value < 10000) {
                if (value < 100) {
                    total -= value < 10 ? 4 : 3;
                } else
                    total -= value < 1000 ? 2 : 1;
            }
        }
        int place = total;
        while (value >= 10) {
            // Divide by ten using a multiplication and shifts.
            int q = (value >>> 1) * 52429 >>> 18;
            char delta = (char)(value - q * 10);
            value = q;
            chars[--place] = (char) ('0' + delta);
        }
        chars[--place] = (char) ('0' + value);
        // Fills any slots left in front of the digits with zeros when padding.
        while (place > length)
            chars[--place] = '0';
        length = total;
    }


    /**
     * Append the contents of a StringBuilder to this StringBuilder.
     * @param sb the other StringBuilder, which will remain unchanged.
     * @return this
     */
    public TextAppender appendBuilder(CharArrayBuilder sb) {
        if (sb == null)
            return appendText("(null)");
        ensureCapacity(sb.getLength());
        System.arraycopy(sb.chars, 0, chars, length, sb.getLength());
        length += sb.getLength();
        return this;
    }

  @Override
  public String toString() {
      return new String(chars,0,length);
  }

    /**
     * Insert the contents of a StringBuilder into this StringBuilder.
     * @param index the index in this StringBuilder for where to insert.
     * @param sb the other StringBuilder, which will remain unchanged.
     * @return this
     */
    public CharArrayBuilder insertBuilder(int index, CharArrayBuilder sb) {
        int sl = sb.length;

        if (sl == 0)
            return this;

        ensureCapacity(sl);
        // Shifts the tail right first so the inserted chars do not overwrite it; index must lie
        // within 0..length.
        System.arraycopy(chars, index, chars, index + sl, length - index);
        System.arraycopy(sb.chars, 0, chars, index, sl);
        length += sl;
        return this;
    }

  /**
   * Insert a specified string after every occurrence of a char.
   * @param find the char after which to insert.
   * @param replaceWith the string to insert.
   * @return this.
   */
  public CharArrayBuilder insertAfterEach(char find, CharArrayBuilder replaceWith) {
    int rl=replaceWith.getLength();
    if (rl==0) return this;
    int occurrences=0;
    for (int i=0;i<length;) if (chars[i++]==find) occurrences++;
    if (occurrences==0) return this;
    int offset=rl*occurrences;
    ensureCapacity(offset);
    // Copies from the end backwards so each char is moved once and nothing unread is overwritten;
    // for "a,b" with find ',' and "x" the result is "a,xb".
    int from=length-1;
    int to=length+offset-1;
    char c;
    while (from>=0) {
      c=chars[from--];
      if (c!=find) chars[to--]=c;
      else {
        to-=rl;
        for (int i=0;i<rl;i++) chars[i+to+1]=replaceWith.chars[i];
        chars[to--]= find;
        }
    }
    length+=offset;
    return this;
  }

  /**
   * Append a given number of repetitions of a given char, for example to indent a line.
   * @param c the char to be repeated, for example a space..
   * @param repetitions the number of repetitions.
   * @return this.
   */
  @Override
  public TextAppender appendRepeated(char c, int repetitions) {
    ensureCapacity(repetitions);
    for (int i=0;i<repetitions;i++) chars[length++]=c;
    return this;
  }

    /**
     * Trim a StringBuilder.
     * @param start the number of characters at the start of the StringBuilder to preserve.
     * @return this.
     */
    public CharArrayBuilder trimFrom(int start) {
        // Every char at or below the space is treated as whitespace, control chars included.
        while (length > start && chars[length - 1] <= ' ')
      length--;
    // If only whitespace follows start, the trailing loop has already cut the builder back to
    // start.
    if (length<=start) return this;
        int p = start;
      while (chars[p] <= ' ')
        p++;
    if (p > start) {
            System.arraycopy(chars, p, chars, start, length - p);
      length-= p-start;
    }
    return this;
  }


    /**
     * Trim a StringBuilder.
     * @return this.
     */
    public CharArrayBuilder trim() {
        return trimFrom(0);
    }

    @Override
    public TextAppender appendInt(int x) {
        return putInt(x);
    }

    @Override
    public TextAppender appendChar(char c) {
        return putChar(c);
    }

    @Override
    public TextAppender appendString(String s) {
        return putString(s);
    }

    @Override
    public TextAppender appendCodePoint(int codePoint) {
        return putCodePoint(codePoint);
    }

}
