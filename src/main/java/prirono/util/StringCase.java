package prirono.util;

public class StringCase {

  /**
   * Get String ALL-UPPER case.
   *
   * @return the string with every character in upper case, or s itself if unchanged.
   */
  public static String toUpperCase(String s) {
    // Scans until the first char that changes; if none does, s itself is returned and nothing is
    // allocated.
    int l = s.length();
    for (int i = 0; i < l; i++) {
      char c1 = s.charAt(i);
      char c2 = Character.toUpperCase(c1);
      if (c2 != c1) {
        CharArrayBuilder sb = new CharArrayBuilder(l);
        if (i > 0) {
          sb.appendSubstring(s, 0, i);
        }
        // The case is mapped one char at a time with Character.toUpperCase, so mappings that
        // change the length, like ß to SS, are not applied.
        sb.putChar(c2);
        i++;
        for (; i < l; i++) {
          sb.putChar(Character.toUpperCase(s.charAt(i)));
        }
        return sb.toString();
      }
    }
    return s;
  }

  /**
   * Get String lowercase case.
   *
   * @return the string with every character in lower case, or s itself if unchanged.
   */
  public static String toLowerCase(String s) {
    int l = s.length();
    for (int i = 0; i < l; i++) {
      char c1 = s.charAt(i);
      char c2 = Character.toLowerCase(c1);
      if (c2 != c1) {
        CharArrayBuilder sb = new CharArrayBuilder(l);
        if (i > 0) {
          sb.appendSubstring(s, 0, i);
        }
        sb.putChar(c2);
        i++;
        for (; i < l; i++) {
          sb.putChar(Character.toLowerCase(s.charAt(i)));
        }
        return sb.toString();
      }
    }
    return s;
  }

  /**
   * Remove <code>suffixLength</code> characters
   */
  public static String chopSuffix(String s, final int suffixLength) {
    int l = s.length();
    // Too small
    if (l <= suffixLength) {
      return "";
    } else {
      return s.substring(0, l - suffixLength);
    }
  }

  public static String chopLast(String s) {
    return chopSuffix(s, 1);
  }

  /**
   * Return a string containing the unicode character identified by codePoint.
   */
  public static String codePointToString(int codePoint) {
    // Code points up to 0xffff fit in one char; larger ones need a surrogate pair.
    if (codePoint <= 0xffff) {
      return String.valueOf((char) codePoint);
    }
    return new CharArrayBuilder(2).putCodePoint(codePoint).toString();
  }
}
