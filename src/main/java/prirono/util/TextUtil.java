package prirono.util;

import prirono.diagnostics.Diagnostics;
import prirono.collections.util.CircularArrayList;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.MapCollection;

/** Various utility functions concerning Java Strings. */
public final class TextUtil extends StringCase {

  public static final String UTF8_NAME = Diagnostics.identity("UTF8");


  /** Check if a String consists only of ASCII characters (7-bit code points). */
  public static  boolean isAscii(String data) {
    // Only chars above 127 fail the check, so an empty string counts as ASCII; a null string
    // throws.
    for (int i = 0; i < data.length(); i++) if (data.charAt(i) > 127) return false;
    return true;
  }

  /**
   * Returns text before the first '\n' only; a preceding '\r' stays in the result, and null passes
   * through as null.
   */
  public static String firstLine(String s) {
    if (s == null) return null;
    int index = s.indexOf('\n');
    if (index < 0) return s;
    return s.substring(0,index);
  }
  
  /**
   * An empty "from" never advances pos, so the loop would not end; "from" must be non-empty.
   */
  public static String replace(String string, String from, String to) {
    CharArrayBuilder sb = new CharArrayBuilder(string.length());
    int pos = 0;
    int i = 0;
    int extraStringSize = from.length();
    while ((i = string.indexOf(from,pos)) != -1) {
      sb.appendSubstring(string,pos,i);
      sb.appendText(to);
      pos = i + extraStringSize;
    }
    // pos stays 0 only when nothing matched, so the input instance is returned unchanged.
    if (pos == 0) return string;
    sb.appendSubstring(string,pos,string.length());
    return sb.toString();
  }
  
  /**
   * First pass counts fields so the result array is sized exactly; the second pass must use the
   * same skip rule or indexes go out of step.
   */
  public static String[] split(String string, char separator, boolean includeEmpty) {
    int fieldCount = 0;
    int i0 = 0;
    int count = string.length();
    // Runs while i0 <= count so a trailing separator still yields a final empty field, e.g. "a,b,"
    // gives 3 fields with includeEmpty, 2 without.
    for (int i = 0; i0 <= count; ) {
      i = string.indexOf(separator, i0);
      if (i < 0) i = count;
      if (includeEmpty || i > i0) fieldCount++;
      i0 = i+1;
    }
    String[] r = new String[fieldCount];
    i0 = 0;
    for (int ri = 0, i = 0; i0 <= count; ) {
      i = string.indexOf(separator, i0);
      if (i < 0) i = count;
      if (includeEmpty || i > i0) r[ri++] = string.substring(i0, i);
      i0 = i+1;
    }
    return r;
  }

  public static String capitalize(String myString) {
    if (myString.length() == 0) return myString;
    // Only the first char is upper-cased; the rest goes through toLowerCase.
    return "" + Character.toUpperCase(myString.charAt(0)) + toLowerCase(myString.substring(1));
  }
  
  public static String join(String[] fragments, char separator) {
    if (fragments.length == 0) return "";
    if (fragments.length == 1) return fragments[0];
    // Starts at one separator per gap, e.g. {"ab","c","de"} gives 2 + 5 = 7 chars.
    int len = fragments.length - 1;
    for(int i=0;i<fragments.length;i++) len += fragments[i].length();
    char[] temp = new char[len];
    len = 0;
    for(int i=0;i<fragments.length;i++) {
      if (i != 0) temp[len++] = separator;
      int fragLength = fragments[i].length();
      fragments[i].getChars(0,fragLength,temp,len);
      len += fragLength;
    }
    return new String(temp);
  }

  /** Determine the character set encoding of some binary octets.*/
  public static String guessCharset(byte[] data, int offset, int length) {
    int offs = offset;
    int bytesLeft = 0;
    int i;
    // A UTF-8 scan: bytesLeft counts continuation bytes still owed by the current lead byte; any
    // byte that breaks the pattern stops the scan.
    looping: for(i=0;i<length;i++) {
      // Offsets wrap to 0 at the array end, so the range may run circularly.
      if (offs >= data.length) offs = 0;
      int ch = data[offs] & 0xFF;
      if (ch < 0x80) {
        if (bytesLeft != 0) break looping;
      } else if (ch < 0xC0) {
        if (bytesLeft == 0) break looping;
        else bytesLeft--;
      } else if (ch < 0xE0) {
        if (bytesLeft == 0) bytesLeft = 1;
        else break looping;
      } else if (ch < 0xF0) {
        if (bytesLeft == 0) bytesLeft = 2;
        else break looping;
      } else if (ch < 0xF5) {
        if (bytesLeft == 0) bytesLeft = 3;
        else break looping;
      } else break looping;
      offs++;
    }
    // Check for UTF-8
    if (i == length && bytesLeft == 0) return "UTF8";
    // Bytes 0x80..0x9F point to Cp1252
    offs = offset;
    for(i=0;i<length;i++) {
      if (offs >= data.length) offs = 0;
      // Signed bytes below -96 are 0x80..0x9F unsigned.
      if (data[offs] < -96) return "Cp1252";
      offs++;
    }
    // Default fallback on ISO-8859-1
    return "8859_1";
  }

  public static String bytesToHex(byte[] data,int offset,int count) {
    if (data == null) return "(null)";
    // Sized for braces plus up to two hex digits and a comma per byte; hex has no leading zero,
    // e.g. 0x0A prints as "a".
    CharArrayBuilder sb = new CharArrayBuilder(2 + 3 * count);
    int end = offset + count;
    sb.putChar('{');
    for(int i=offset;i<end;i++) {
      if (i != offset) sb.putChar(',');
      sb.appendText(Integer.toHexString(data[i] & 0xFF));
    }
    sb.putChar('}');
    return sb.toString();
  }
  
  public static String formatCollection(CircularArrayList values,char separator) {
    if (values == null) return "(null)";
    CharArrayBuilder sb = new CharArrayBuilder();
    sb.putChar('{');
    for(int i=0;i<values.size();i++) {
      if (i != 0) sb.putChar(separator);
      sb.appendObject(values.getAt(i));
    }
    sb.putChar('}');
    return sb.toString();
  }

  /** Calls {@code formatCollection(values,',')}. */
  public static String formatCollection(CircularArrayList values) {
    return formatCollection(values, ',');
  }
  
  public static String formatArray(Object[] values,int offset,int count,char separator) {
    if (values == null) return "(null)";
    CharArrayBuilder sb = new CharArrayBuilder();
    int end = offset + count;
    sb.putChar('{');
    for(int i=offset;i<end;i++) {
      if (i != offset) sb.putChar(separator);
      sb.appendObject(values[i]);
    }
    sb.putChar('}');
    return sb.toString();
  }
  
  /** Calls {@code formatArray(values,offset,count,',')}. */
  public static String formatArray(Object[] values,int offset,int count) {
    return formatArray(values,offset,count, ',');
  }
  
  /** Calls {@code formatArray(values,0,values.length)}. */
  public static String formatArray(Object[] values) {
    if (values == null) return "(null)";
    return formatArray(values,0,values.length);
  }
  
  /** Formats the given map using the given separator and {@code '='} between keys and values. */
  public static String formatMap(MapCollection values, String separator) {
    IMapIterator it = values.mapIterator();
    CharArrayBuilder sb = new CharArrayBuilder();
    // hasNext is called once before the loop and again as the condition; key and value are read
    // before the next hasNext call so that call decides the separator.
    for(it.hasNext();it.hasNext();) {
      Object key = it.next();
      Object value  = it.currentValue();
      boolean hasNext = it.hasNext();
      sb.appendObject(key).appendChar('=').appendObject(value);
      if (hasNext) sb.appendText(separator);
    }
    return sb.toString();
  }
  
  /** Calls {@code formatMap(values, newlines ? "\n" : ", ")}. */
  public static String formatMap(MapCollection values, boolean newlines) {
    return formatMap(values, newlines ? "\n" : ", ");
  }
  
  /** Formats the given string as a quoted string. */
  public static String quote(String value) {
    return escape('"',value,true);
  }
  
  /** Formats the given character as a quoted character. */
  public static String quoteChar(char value) {
    return escape('\'',String.valueOf(value),true);
  }
  
  private static String escape(char quote,String value,boolean needUnicode) {
    CharArrayBuilder sb = new CharArrayBuilder();
    sb.putChar(quote);
    for(int i=0;i<value.length();i++) {
      char ch = value.charAt(i);
      if (ch == '\t') {
        sb.appendText("\\t");
      } else if (ch == '\n') {
        sb.appendText("\\n");
      } else if (ch == '\r') {
        sb.appendText("\\r"); 
      } else if (ch == quote || ch == '\\') {        
        sb.putChar('\\').putChar(ch);        
      } else if (((ch >= 127 && needUnicode) || !isPrintable(ch))) {               
        int next;
        // Non-printable character: try to use UTF-16 surrogates
        if (!needUnicode && 
            Character.isHighSurrogate(ch) &&
            isPrintable(next=value.codePointAt(i))){
          sb.putCodePoint(next);
          // Skips the low surrogate already written with the code point.
          i++;
        } else {
          sb.appendText("\\u");
          for(int j=3;j>=0;j--){
            sb.putChar(Character.forDigit((ch >> (j * 4)) & 0xF, 16));
          }
        }
      } else {
        sb.putChar(ch);
      }
    }
    sb.putChar(quote);
    return sb.toString();
  }
  

  /** Check if a character can be printed "normally", without modifiers. */
  public static boolean isPrintable(int ch) {
    // Below U+00A1 only 0x20..0x7E print; this also excludes DEL, C1 controls and U+00A0.
    if (ch <= 0xA0) return ch >= 0x20 && ch < 0x7F;
    if ((ch | 0xF) == 0xFFFF) return false; // U+FFF0..U+FFFF (Specials block)
    int type = Character.getType(ch);
    int m = 1 << type;
    if (m == (1 << Character.NON_SPACING_MARK)) return ch < 0xF000;
    // Excludes unassigned, separators, control, format, private use and surrogate characters
    if ((m & 0xDF001) == 0) return true;
    return false;
  }
  
  /** Internal helper for formatLong and formatInt */
  static String groupDigits(String numString, char separator) {
    // Capacity covers one separator per three digits plus a sign.
    CharArrayBuilder sb = new CharArrayBuilder(numString.length() * 4/3 + 1);
    if (numString.startsWith("-")) {
      sb.putChar('-');
      numString = numString.substring(1);
    }
    int len = numString.length();
    if (len <= 3) return sb.appendText(numString).toString();
    
    int i0 = 0;
    // The first group takes 1 to 3 digits, e.g. "1234567" gives "1", "234", "567".
    for(int i = (len-1)%3 + 1; i <= len; i += 3) {
      if (i0 != 0) sb.putChar(separator);
      sb.appendSubstring(numString,i0,i);
      i0 = i;
    }
    return sb.toString();
  }
  
  /** Formats the given value as decimal, with thousand (and higher) groups separated by the given separator */
  public static String formatLong(long n, char separator) {
    String baseString = Long.toString(n);
    // Values with at most three digits need no grouping.
    if (n > -1000 && n < 1000) return baseString;
    return groupDigits(baseString,separator);
  }
  
  /** Acts as {@code formatLong(n,'\'')}. */
  public static String formatLong(long n) {
    return formatLong(n,'\'');
  }

  /** Formats the given value as decimal, with thousand (and higher) groups separated by the given separator */
  public static String formatInt(int n,char separator) {
    String baseString = Integer.toString(n);
    if (n > -1000 && n < 1000) return baseString;
    return groupDigits(baseString,separator);
  }
  
  /** Acts as {@code formatInt(n,'\'')}. */
  public static String formatInt(int n) {
    return formatInt(n,'\'');
  }
  
  /** Formats the given value, replacing trailing groups of three zeros by an SI prefix
  (only while at least five digits remain). */
  public static String formatWithSuffix(long n) {
    int exp = 0;
    // Stops at five digits left, e.g. 12000000 becomes 12000 k but 1000000 stays 1'000'000.
    while((n >= 10000000 || n <= -10000000) && n%1000 == 0) {
      exp++;
      n /= 1000;
    }
    String res = formatLong(n);
    // Index 0 is a placeholder; exp counts groups of three zeros, so 'k' is 10^3. A long has at
    // most six such groups, within the string.
    if (exp > 0) res += " " + ".kMGTPEZY".charAt(exp);
      return res;
  }
}
