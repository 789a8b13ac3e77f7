package prirono.util;

import java.io.UnsupportedEncodingException;

public final class PercentEncoder {

  /**
   * Leaves letters, digits and "._-*" unescaped and writes a space as "+", the form used for HTML
   * form data.
   */
  public static final PercentEncoder uriSafe = new PercentEncoder().allowAlphaNumeric().allowChars("._-*");
  static {
    uriSafe.setSpaceReplacement("+");
    // Frozen at class load so the shared instance can no longer be changed; any later modifier
    // throws.
    uriSafe.freeze();
  }

  /**
   * Returns cb; the encoded text reaches the caller only through cb, so cb must be non-null here.
   */
  public TextAppender encode(TextAppender cb, String text) {
    try {
      encodeWithCharset(cb, text, "UTF8");
    } catch (UnsupportedEncodingException x) {
      // Fall back to escaping the chars directly
      encodeChars(cb, text);
    }
    return cb;
  }

  //==== Perpetual State ====

  // A bitmap of 128 character flags (4*32). Each bit indicate if the character is safe (not to be encoded) or not.
  private final int[] safeBits = new int[4];
  // Replacement for spaces, or null to escape them
  String spaceReplacement;
  
  final char escapeChar;

  /**
   * Creates an encoder with '%' as escape character.
   */
  public PercentEncoder() {
    this('%');
  }

  public PercentEncoder(char escapeChar) {
    this.escapeChar = escapeChar;
  }

  //==== Modifiers ====

  private boolean frozen;
  private boolean initialized;

  /**
   * Consider the character as safe and do not escape it.
   * @param c characters outside [0..127] are ignored.
   * @return itself.
   */
  public PercentEncoder allowChar(char c) {
    // The first modifier on a fresh encoder clears the bitmap, so only explicitly allowed
    // characters stay unescaped.
    resetBitmap(0);
    // Java masks an int shift count to 5 bits, so "1 << c" selects bit c % 32 inside word c >> 5.
    if (c < 128) safeBits[ c >> 5] |= 1 << c;

    if (c == ' ') spaceReplacement = null;

    return this;
  }

  public PercentEncoder allowChars(String chars) {
    if (chars.length() == 0) {
      resetBitmap(0);
    } else {
      for (int i = 0; i < chars.length(); i++) {
        allowChar(chars.charAt(i));
      }
    }
    return this;
  }

  /**
   * A replacement equal to the escape form, such as "%20", is kept as null, so spaces are escaped
   * like any other byte.
   */
  public PercentEncoder setSpaceReplacement(String escape) {
    resetBitmap(1);
    spaceReplacement = (escapeChar + "20").equals(escape) ? null : escape;
    // Clears bit 0 of word 1, the bit for ' ' (0x20), so spaces always go through the replacement
    // or the escape.
    safeBits[1] &= ~1;
    return this;
  }

  public PercentEncoder allowDigits() {
    resetBitmap(0);
    // 0x30 - 0x39 digits
    final int bitmask = (1 << ('9' + 1)) - (1 << '0');
    safeBits[1] |= bitmask;
    return this;
  }

  public PercentEncoder allowAlpha() {
    resetBitmap(0);
    // 0x41-0x5A and 0x61-0x7A
    final int bitmask1 = (1 << ('Z' + 1)) - (1 << 'A');
    // Set two 32-bit blocks
    safeBits[2] |= bitmask1;
    safeBits[3] |= bitmask1;
    return this;
  }

  public PercentEncoder allowAlphaNumeric() {
    return allowDigits().allowAlpha();
  }

  /**
   * Do not allow any further changes.
   */
  public PercentEncoder freeze() {
    // Clearing initialized makes the next resetBitmap call reach the frozen check, so every later
    // modifier throws.
    frozen = true;
    initialized = false;
    return this;
  }

  public PercentEncoder copy() {
    PercentEncoder clone = new PercentEncoder(escapeChar);
    clone.spaceReplacement = this.spaceReplacement;
    System.arraycopy(safeBits, 0, clone.safeBits, 0, 4);
    // The copy is marked initialized so further modifiers add to the copied bits instead of
    // clearing them.
    clone.initialized = true;
    return clone;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }

  // ====== Internal implementation ======

  private String encodeWithCharset(TextAppender cb, String text, String charsetName) throws UnsupportedEncodingException {
    // Scans from the end; res ends as the number of unsafe characters, and the scan stops early at
    // the first non-ASCII char.
    outer: {
      // Checking for any unsafe character
      int i = text.length();
      int res = i;
      while (i-- != 0) {
        char c = text.charAt(i);
        if (c >= 0x80) {
          // Non-ASCII text needs the charset
          break outer;
        }
        // Only one bit per character
        res -= safeBits[c >> 5] >> c & 1;
      }
      if (res != 0) {
        if (cb != null || spaceReplacement != null && text.indexOf(' ') >= 0
                && spaceReplacement.length() > 3) {
          return encodeChars(cb, text);
        }
        else {
          // All characters are 7 bits and encoding with escapeChar may triple the length
          CharArrayBuilder sb = new CharArrayBuilder(text.length() + res * 2);
          encodeChars(sb, text);
          return sb.toString();
        }
      }
      // Encoding unnecessary, return original text
      if (cb != null) {
        cb.appendText(text);
      }
      return text;
    }
    // Non-ASCII text needs the charset
    return encodeBytes(cb, text, charsetName);
  }

  private String encodeBytes(TextAppender cb, String text, String charsetName) throws UnsupportedEncodingException {
    // ISO-8859-1 maps each char to one byte directly
    if (charsetName != "UTF8" && ("ISO-8859-1".equalsIgnoreCase(charsetName) || "8859_1".equals(charsetName))) {
      return encodeChars(cb, text);
    } else {
      byte[] bytes = text.getBytes(charsetName);
      // The deprecated hibyte constructor turns each byte into a char 0..255, so encodeChars
      // escapes the raw bytes.
      return encodeChars(cb, new String(bytes, 0));
    }
  }

  // Do the actual encoding; unsafe chars are escaped as two hex digits of their low byte
  private String encodeChars(TextAppender cb, String text) {
    TextAppender out = cb;
    if (out == null) {
      out = new CharArrayBuilder(text.length() * 2); // Guesstimate
    }
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c < 128 && (safeBits[ c >> 5] & 1 << c) != 0) {
        out.appendChar(c);
      } else if (c == ' ' && spaceReplacement != null) {
        out.appendText(spaceReplacement);
      } else {
        // hexDigit uses only the low 4 bits, so the char c is escaped from its low byte.
        out.appendChar(escapeChar).appendChar(hexDigit(c >> 4)).appendChar(hexDigit(c));
      }
    }
    return (cb == null ? out.toString() : null);
  }

  private static char hexDigit(int nibble) {
    nibble &= 0xf;
    return (char) ((nibble < 10 ? '0' : 'A' - 10) + nibble);
  }

  /**
   * @param bit 1 marks every character safe initially, 0 marks none.
   */
  private void resetBitmap(int bit) {
    if (!initialized) {
      if (frozen) throw new RuntimeException("Encoder is frozen!");
      // 0 - 1 is -1, all bits set.
      safeBits[0] = safeBits[1] = safeBits[2] = safeBits[3] = 0 - bit;
      initialized = true;
    }
  }
}
