package prirono.util;

import java.io.UnsupportedEncodingException;

/**
 * Encodes bytes with an alphabet whose size is a power of two (base16,
 * base64, ...) and decodes them back. Also holds UTF-8 and percent-decoding
 * helpers.
 */
public final class BaseNCodec {

  // We need the alphabet size to be a power of two
  public static final BaseNCodec BASE64 = new BaseNCodec("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/", '=');
  public static final BaseNCodec BASE16 = new BaseNCodec("0123456789ABCDEF", '=');
  /**
   * (char) -1 is 0xffff, the value that turns padding off.
   */
  public static final BaseNCodec DOT_DASH = new BaseNCodec("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.-", (char) -1);

  static {
    // Lets hex decoding accept lowercase letters by mapping 'a'..'f' to the entries for 'A'..'F'.
    BASE16.fillLowercase();
  }

  /**
   * Returns the hex value 0..15 of c, or -1 if c is not a hex digit.
   */
  public static byte decodeChar(char c) {
    return c < BASE16.decodeTable.length ? BASE16.decodeTable[c] : -1;
  }

  private final int bitsPerSymbol;
  private final int symbolMask;
  private final char[] alphabet;
  private final byte[] decodeTable;

  private final char padChar;
  private final int encodeBlockSize;

  /**
   * Create an efficient encoder/decoder.
   *
   * @param symbolPile the alphabet; the first character represents symbol 0,
   * the second symbol 1, and so on
   * @param padChar the pad character, or 0xffff for no padding
   */
  public BaseNCodec(String symbolPile, char padChar) {
    bitsPerSymbol = BitUtil.highestBitIndex(symbolPile.length());
    symbolMask = (1 << bitsPerSymbol) - 1;

    if (symbolPile.length() != 1 << bitsPerSymbol) {
      prirono.Checks.assertTrue(false, "prirono.util.misc.StringCodec.java(StringCodec.java:83)");
    }
    alphabet = symbolPile.toCharArray();
    decodeTable = new byte[128];

    for (int i = 0; i < 128; i++) {
      decodeTable[i] = -1;

    }
    for (int i = 0; i < alphabet.length; i++) {
      char x = alphabet[i];
      if (x >= decodeTable.length || decodeTable[x] != -1) {
        prirono.Checks.assertTrue(false, "prirono.util.misc.StringCodec.java(StringCodec.java:91)");
      }
      decodeTable[x] = (byte) i;
    }
    this.padChar = padChar;
    // Padding groups: none when the symbol width is a power of two, 4 symbols for 6 bits, else 8
    if (padChar == 0xffff) {
      encodeBlockSize = 0;
    } else {
      // Powers of two (1, 2, 4, 8 bits) fill whole bytes, so these widths get no padding.
      if ((bitsPerSymbol & bitsPerSymbol - 1) == 0) {
        encodeBlockSize = 0;
      } else if (bitsPerSymbol == 6)
      {
        encodeBlockSize = 4;
      } else {
        encodeBlockSize = 8;
      }
    }
  }

  private void fillLowercase() {
    for (int i = 'a'; i <= 'z'; i++) {
      if (i < decodeTable.length && decodeTable[i] < 0) {
        decodeTable[i] = decodeTable[i - 32];
      }
    }
  }

  /**
   * Encodes vector[first..end) and pads the result to the block size.
   */
  public String encodeRange(byte[] vector, int first, int end) {
    if (first < 0 || first > end || end > vector.length) {
      throw new IllegalArgumentException("Illegal beginIndex or endIndex");
    }

    // Rounds up to whole symbols. Example: 5 bytes in base64 give (40 + 5) / 6 = 7 symbols, which
    // padding raises to 8.
    int len = ((end - first) * 8 + (bitsPerSymbol - 1)) / bitsPerSymbol;
    if (encodeBlockSize != 0) {
      int trunc = len % encodeBlockSize;
      if (trunc != 0) {
        len += (encodeBlockSize - trunc);
      }
    }
    char[] ret = new char[len];

    int b;

    int d = -1;

    int mux = 0;
    b = 0;
    for (int i = first; i < end; i++) {
      // mux grows past 32 bits, but only its low b bits are still read, so the bits lost from the
      // top do not matter.
      mux = mux << 8 | (vector[i] & 0xFF);
      b += 8;

      do {
        ret[++d] = alphabet[mux >> (b -= bitsPerSymbol) & symbolMask];
      } while (b >= bitsPerSymbol);
    }

    if (b != 0) {
      // max b is bitsPerSymbol - 1 therefore this will fill at minimum 1 empty bit.
      ret[++d] = alphabet[mux << bitsPerSymbol - b & symbolMask];
    }

    while (++d != ret.length) {
      ret[d] = padChar;
    }

    return new String(ret);
  }

  public String encode(byte[] vector) {
    if (vector == null) {
      return null;
    } else {
      return encodeRange(vector, 0, vector.length);
    }
  }

  /**
   * Encodes the bytes held by the buffer.
   *
   * @param b buffer with the data
   * @return the encoded string
   */
  public String encodeSlice(Buffer b) {
    if (b.isWrapped()) {
      return encode(b.toByteArray());
    }
    int beginIndex = b.getReadIndex();
    return encodeRange(b.getBuffer(), beginIndex, beginIndex + b.getDigestSize());
  }

  public byte[] decode(String string) throws ContextException {

    return decodeLenient(string, false);
  }

  public byte[] decodeLenient(String string, boolean lenient) throws ContextException {
    if (string == null) {
      return null;
    }

    // Strip the padding
    int i = string.indexOf(padChar);
    if (i >= 0) {
      for (int j = i + 1; j < string.length(); j++) {
        char x = string.charAt(j);
        if (lenient ? x < decodeTable.length && decodeTable[x] >= 0 : x != padChar) {
          throw new ContextException("Found '" + x + "' after first '" + padChar + "' pading");
        }
      }
      string = string.substring(0, i);
    }

    // Upper bound; invalid characters skipped in lenient mode make the result shorter
    final byte[] data = new byte[string.length() * bitsPerSymbol >> 3];
    int currentBitCount = 0;
    int bitBuffer = 0;

    int ix = 0;
    int offset = 0;
    for (int pos = 0; pos < string.length(); pos++) {
      char x = string.charAt(pos);
      if (x < decodeTable.length && decodeTable[x] >= 0) {
        ++offset;
        bitBuffer = bitBuffer << bitsPerSymbol | decodeTable[x];
        currentBitCount += bitsPerSymbol;
        if (currentBitCount >= 8) {
          currentBitCount -= 8;
          data[ix] = (byte) (bitBuffer >> currentBitCount);
          ix++;
        }
      } else if (!lenient) {
        throw new ContextException("Invalid character '" + x + "' in encoding");
      }
    }

    // A full symbol left over cannot come from whole bytes, for example a single base64 symbol.
    if (currentBitCount >= bitsPerSymbol) {
      throw new ContextException("A base" + (1 << bitsPerSymbol) + " sequence cannot have " + offset + " symbols");
    }
    if (ix == data.length) {
      return data;
    }
    final byte[] dataSized = new byte[ix];
    System.arraycopy(data, 0, dataSized, 0, ix);
    return dataSized;
  }

  public static byte[] utf8Encode(String s) {
    try {
      int l = s.length();
      for (int i = 0; i < l; i++) {
        if (s.charAt(i) > 127) {
          return s.getBytes(TextUtil.UTF8_NAME);
        }
      }
      byte[] bytes = new byte[l];
      // All ASCII, so the deprecated byte copy is the same as UTF-8.
      s.getBytes(0, l, bytes, 0);
      return bytes;
    } catch (UnsupportedEncodingException uee) {
      prirono.Log.log(uee, "Cannot convert string to " + TextUtil.UTF8_NAME, 5, "StringMisc");
      return s.getBytes();
    }
  }

  public static String utf8Decode(byte[] bytes) {
    return utf8DecodeRange(bytes, 0, bytes.length);
  }

  public static String utf8DecodeRange(byte[] bytes, int offset, int length) {
    if (length == 0) {
      return "";
    }
    try {
      for (int i = offset; i < offset + length; i++) {
        if (bytes[i] < 0) {
          return new String(bytes, offset, length, TextUtil.UTF8_NAME);
        }
      }
    } catch (UnsupportedEncodingException uee) {
      prirono.Log.log(uee, "Cannot convert string from " + TextUtil.UTF8_NAME, 5, "StringMisc");
    }
    // Reached only when every byte is ASCII, or if the charset is missing; the hibyte form maps
    // each byte straight to a char.
    return new String(bytes, 0, offset, length);
  }

  /**
   * Parses hex byte values separated by divider, e.g. "0A:FF:12". Returns null
   * if any part is not a byte value.
   */
  public static byte[] parseHexBytes(String hexbytes, char divider) {
    if (hexbytes == null) {
      return null;
    }

    String[] form = TextUtil.split(hexbytes, divider, false);
    byte[] bytes = new byte[form.length];
    for (int i = 0; i < form.length; i++) {
      int x;
      try {
        x = Integer.parseInt(form[i], 16);
      } catch (NumberFormatException nfe) {
        return null;
      }
      if (x < 0 || x > 255) {
        return null;
      }
      bytes[i] = (byte) x;
    }
    return bytes;
  }

  /**
   * Parses colon-separated hex bytes, e.g. "0A:FF:12".
   */
  public static byte[] parseColonHex(String hexbytes) {
    return parseHexBytes(hexbytes, ':');
  }

  public static String toHex(byte[] key) {
    if (key == null) {
      return null;
    } else {
      return BASE16.encodeRange(key, 0, key.length);
    }
  }

  public static String toBase64(Buffer hash) {
    return BASE64.encodeSlice(hash);
  }

  // ---- Percent ----

  public static String percentDecode(String s) {
    return percentDecodeWith(s, '%');
  }

  /**
   * Decodes mark-prefixed two-hex-digit escapes (e.g. "%27") back to
   * characters. Each run of escapes is decoded together as bytes.
   *
   * @param s URL encoded string.
   *
   */
  private static String percentDecodeWith(String s, char mark) {
    if (s == null) {
      return s;
    }
    int fromIndex = 0;
    int cursor1 = s.indexOf(mark, fromIndex);
    if (cursor1 < 0) {
      return s;
    }
    CharArrayBuilder out = new CharArrayBuilder(s.length());
    OctoBuffer buf = new OctoBuffer();
    do {
      out.appendSubstring(s, fromIndex, cursor1);
      buf.clear();

      escapes:
      for (;;) {
        int d1;
        // A run of escapes ends at the first mark not followed by two hex digits; that mark is
        // then copied as plain text.
        if (s.length() - cursor1 < 3 || s.charAt(cursor1) != mark
                || (d1 = BaseNCodec.decodeChar(s.charAt(cursor1 + 1))) < 0) {
          break escapes;
        }
        int d2 = BaseNCodec.decodeChar(s.charAt(cursor1 + 2));
        if (d2 < 0) {
          break escapes;
        }
        int c2 = d1 << 4 | d2;
        buf.writeByte(c2);
        cursor1 += 3;
      }
      try {
        // Decodes the whole run at once so that multi-byte UTF-8 sequences split over several
        // escapes join back together.
        out.appendText(buf.readString(buf.size(), "GUESS"));
      } catch (EndOfBufferException x) {
        throw new RuntimeException("Impossible case");
      }

      fromIndex = cursor1;
      // Searches from fromIndex + 1 so a mark that failed to start an escape is not found again.
      cursor1 = s.indexOf(mark, fromIndex + 1);
    } while (cursor1 >= 0);
    out.appendSubstring(s, fromIndex, s.length());
    return out.toString();
  }
}
