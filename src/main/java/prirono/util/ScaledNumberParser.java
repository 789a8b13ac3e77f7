package prirono.util;

/** Parses numeric strings in decimal, hexadecimal or octal notation into int and long values, with overflow checking.
  Decimal numbers may carry a decimal point and an SI suffix (e.g. "12.5M"), or a binary suffix ending with "i" (e.g. "4Ki").
  Digits may be grouped with apostrophes.
*/
public final class ScaledNumberParser {

  public static  int parseInt(String s) throws ContextException {
    return new ScaledNumberParser(s,false).toInt();
  }
  
  public static  long parseLong(String s) throws ContextException {
    return new ScaledNumberParser(s,false).toLong(1);
  }
  
  private ScaledNumberParser(String s, boolean preferPlain) throws ContextException {
    if (s == null) throw new ContextException("null string");
    // A sign may have blanks on either side, e.g. " - 5".
    s = s.trim();
    boolean neg = s.startsWith("-");
    this.negative = neg;
    if (neg) s = s.substring(1).trim();
    // Apostrophes, if present, must separate the digits into groups
    boolean apos = (s.indexOf('\'') >= 0);
    // Figure out which base is used
    int base;
    int maxValue;
    int groupSize;
    int suffixScale = 0;
    int pointIndex = -1;
    if (s.startsWith("0x") || s.startsWith("0X")) {
      base = 16;
      // Group sizes include the apostrophe, so decimal groups are three digits plus one mark; 256
      // in effect allows no apostrophes.
      groupSize = 5;
      maxValue = 0x10000000;
      s = s.substring(2);
    } else if (preferPlain && s.startsWith("0")) {
      base = 8;
      groupSize = 100;
      maxValue = 0x20000000;
    } else {
      base = 10;
      groupSize = 4;
      // Any value below this times 10 plus a digit fits in 32 bits unsigned; 0x19999999 is just
      // below 2^32/10.
      maxValue = 0x19999999;
      int len = s.length();
      if (len == 0) throw new ContextException("Empty string");
      if (len == 1 || preferPlain) {
        // No suffix
      } else {        
        // Check for a suffix
        char ch = s.charAt(len-1);
        if (ch == 'i' && len >= 3) {
          int e = suffixExponent(s.charAt(len-2));
          // A binary suffix gives 100 + 10·e, e.g. "4Ki" is scale 110, meaning shift left 10; a
          // non-suffix letter leaves 100, and the text is kept.
          suffixScale = (e*10) + 100; // With `i': K <-> 110, M <-> 120, etc
          if (suffixScale != 100) s = s.substring(0,len-2).trim();
        } else {            
          int e = suffixExponent(ch);
          e *= 3;
          if (e != 0) s = s.substring(0,len-1).trim();
          // Check for decimal point
          int i = s.indexOf('.');
          pointIndex = i;
          if (i >= 0) {
            String decSuffix = s.substring(i+1);
            // Each fraction digit lowers the power of ten, e.g. "12.5M" has scale 6 - 1 = 5,
            // giving 125 · 10^5.
            for(int j=0;j<decSuffix.length();j++) if (Character.isDigit(decSuffix.charAt(j))) e--;
            // The point becomes an apostrophe so the digit loop skips it and the grouping check
            // has a mark there.
            s = s.substring(0,i) + "'" + decSuffix;
          }
          suffixScale = e;
        }        
      }
    }
    if (preferPlain || !apos) groupSize = 256;
    int len = s.length();
    if (pointIndex < 0) pointIndex = len;
    for(int i=1;i<len;i++){
      // Any apostrophe must sit at a group boundary counted from the point, and every boundary
      // needs one; the first char is never checked.
      if (((pointIndex - i) % groupSize == 0) != (s.charAt(i) == '\'')) throw new ContextException("Missing or misplaced apostrophe");
    }
    this.overflowLimit = maxValue;
    this.radix = base;
    this.scale = suffixScale;
    this.digits = s;
  }
  
  
  final boolean negative;
  /** Power-of-10 scale factor or binary scale factor, encoded as 100 + log2-scale. */
  final int scale;
  final int radix;
  final int overflowLimit;
  final String digits;
  
  /** Returns 0 for no suffix, 1 for K/k, 2 for M, 3 for G, etc */
  private static int suffixExponent(char ch) {
    String choices="KkMGTPEZY";
    int i = choices.indexOf(ch);
    if (i < 0) return 0;
    // 'K' and 'k' both map to 1; the rest follow their position, e.g. M is 2.
    return (i != 0) ? i : 1;
  }
  
  int toInt() throws ContextException {
    int o = 0;
    for(int i=0;i<digits.length();i++){
      char ch = digits.charAt(i);
      if (ch == '\'') continue;
      int d = Character.digit(ch,radix);
      if (d < 0) throw new ContextException("'" + ch + "' is not a valid digit");
      // The check runs before each step, so the result fits in 32 bits unsigned; the sign is
      // checked at the end.
      if (o < 0 || o >= overflowLimit) throw new ContextException("Value is too large for an int");
      o = (o*radix) + d;
    }
    int s = scale;
    if (s >= 100) {
      s -= 100;
      if (s > 31) throw new ContextException("Binary suffix too large for an int");
      int o0 = o;
      o <<= s;
      // Shifting back must recover the value, else bits were lost.
      if (o0 != (o >>> s)) throw new ContextException("Scaled value is too large for an int");
      
    } else if (s > 0) {
      for(int i=0;i<s;i++){
        if (o < 0 || o > 0x12492492) throw new ContextException("Scaled value is too large for an int");
        o *= 10;
      }
    } else if (s < 0) {
      for(int i=0;i>s;i--){
        // Dropped fraction digits are cut, not rounded.
        o /= 10;
      }
    }
    
    if (negative) {
      o = -o;
      // -2^31 stays negative and passes; any other overflow turns positive.
      if (o > 0) throw new ContextException("Too negative to fit in an int");
    } else if (o < 0 && radix == 10) {
      throw new ContextException("Too large to fit in a signed int");
    }
    return o;
  }
  long toLong(long mult) throws ContextException {
    long o = 0;
    // Hex uses 0x10000000 shifted by 32, keeping the value within 64 bits before the next digit.
    long overflowLimit = (radix == 10) ? 0x1999999999999999L : (((long)this.overflowLimit)<<32);
    for(int i=0;i<digits.length();i++){
      char ch = digits.charAt(i);
      if (ch == '\'') continue;
      int d = Character.digit(ch,radix);
      if (d < 0) throw new ContextException("'" + ch + "' is not a valid digit");
      if (o < 0 || o >= overflowLimit) throw new ContextException("Value is too large for a long");
      o = (o*radix) + d;
    }
    int s = scale;
    if (s >= 100) {
      s -= 100;
      if (s > 63) throw new ContextException("Binary suffix too large for a long");
      long o0 = o;
      o <<= s;
      if (o0 != (o >>> s)) throw new ContextException("Scaled value is too large for a long");
    } else if (s > 0) {
      for(int i=0;i<s;i++){
        if (o < 0 || o > 0x1249249249249249L) throw new ContextException("Scaled value is too large for a long");
        o *= 10;
      }
    } else if (s < 0) {
      for(int i=0;i>s;i--) {
        // Take the division from the multiplier while it is a multiple of ten
        if (mult != 1 && (mult%10) == 0) {
          mult /= 10;
        } else {
          o /= 10;
        }
      }
    }
    if (o == 0) return 0;
    if (mult != 1){
      long o0 = o;
      o *= mult;
      // Dividing back must give mult, else the product overflowed; o is nonzero here.
      if ((o/o0) != mult) throw new ContextException("Scaled value is too large for a long");
    }
    if (negative) {
      o = -o;
      if (o > 0) throw new ContextException("Too negative to fit in a long");
    } else if (o < 0 && radix == 10) {
      throw new ContextException("Too large to fit in a signed long");
    }
    return o;
  }
}
