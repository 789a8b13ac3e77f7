/*
 * Orders objects by the case-sensitive natural order of their String.valueOf forms; null sorts
 * before everything else.
 */
package prirono.collections.util;

/**
 * Compares object by comparing 2 Strings.
 */
public class StringValueComparator implements ObjectComparator
{
  StringValueComparator ()
  {
  }
  
  public int compare (Object a, Object b)
  {
    if (a == b) return 0;
    else if (a == null) return -1;
    else if (b == null) return 1;
    return String.valueOf (a).compareTo (String.valueOf (b));
  }
}
