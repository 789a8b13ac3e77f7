package prirono.collections.util;

/**
 * Contains comparator pattern to compare object.
 *
 * <pre>
 * This is threadsafe.
 * </pre>
 */
 public final class Comparators
{
  public static final ObjectComparator LONG_ORDER = new LongComparator ();
  public static final ObjectComparator STRING_VALUE_ORDER = new StringValueComparator ();
  public static final ObjectComparator TO_STRING_ORDER = new ToStringComparator ();

  public static int compareLongs (long a, long b) 
  {
    if (a < b) return -1;
    else if (a > b) return 1;
    return 0;
  }

  /**
   * Compares 2 Strings without differentiating between case.
   */
  public static final int compareStringsIgnoreCase (String a, String b)
  {
    // The identity test also covers both being null, which returns 0.
    if (a == b) return 0;
    if (a == null) return -1;
    if (b == null) return 1;

    int l = Math.min (a.length (), b.length ());
    for (int i = 0;i < l;i ++ )
    {
      // compare so the strings alphanumerically
      char c1 = a.charAt (i);
      char c2 = b.charAt (i);
      // When letters match after lowercasing they count as equal and the scan moves on.
      if (c1 == c2 || Character.toLowerCase (c1) == Character.toLowerCase (c2)) continue;
      // lowercase or uppercase does not matter, compare them both to see what works.
      char u1 = Character.toUpperCase (c1);
      char u2 = Character.toUpperCase (c2);
      // Mismatches are ordered by uppercase char codes; for example 'a' against 'B' gives 'A' -
      // 'B' = -1.
      if (u1 != u2) return u1 - u2;
    }
    // As long as both strings hold the letters they are equal, else the longer one is greater.
    return a.length () - b.length ();
  }
}
