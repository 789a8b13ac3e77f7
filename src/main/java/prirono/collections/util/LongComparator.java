/*
 * Orders Long objects by numeric value, with null before any non-null; any other type fails the
 * Long cast.
 */
package prirono.collections.util;

public class LongComparator implements ObjectComparator
{
  LongComparator ()
  {
  }
  
  public int compare (Object a, Object b)
  {
    if (a == b) return 0;
    else if (a == null) return -1;
    else if (b == null) return 1;
    return Comparators.compareLongs (((Long)a).longValue (), ((Long)b).longValue ());
  }
}
