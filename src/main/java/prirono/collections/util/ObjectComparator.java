package prirono.collections.util;

/**
 * Implementations in this package order null before any non-null value.
 */
public interface ObjectComparator
{
  /**
   * @return negative number if a is less than b, positive number if a is larger than b and 0 if they are equal
   */
  public int compare (Object a, Object b);
}
