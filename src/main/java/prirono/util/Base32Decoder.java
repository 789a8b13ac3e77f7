/*
 * Decodes exactly 13 base-32 digits (0-9 and a-v, either case) into a long. The last character is
 * read first, so the first character becomes the least significant digit.
 */
package prirono.util;

public final class Base32Decoder {
  public static long decodeBase32Long(String text) throws ContextException {
    if (text.length()!=13) throw new ContextException("base32-encoded long must be exactly 13 characters");
    long x=0;
    for (int i=12;i>=0;i--) {
      int digit=Character.digit(text.charAt(i),32);
      if (digit<0)throw new ContextException("'"+text.charAt(i)+"' is not a base32 digit");
      x=(x<<5)+digit;
    }
    return x;
  }
}
