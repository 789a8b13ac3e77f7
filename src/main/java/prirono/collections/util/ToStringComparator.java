package prirono.collections.util;

/**
 * Compares objects using toString on each object before comparing.
 */
public class ToStringComparator implements ObjectComparator
{
  ToStringComparator ()
  {
  }
  
  public int compare (Object a, Object b)
  {
    if (a == b) return 0;
    else if (a == null) return -1;
    else if (b == null) return 1;
    // Case-insensitive ordering means two strings that differ only in case compare as 0.
    return Comparators.compareStringsIgnoreCase (a.toString (), b.toString ());
  }
}
