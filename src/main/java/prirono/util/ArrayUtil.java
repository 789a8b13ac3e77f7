/*
 * Static helpers over arrays: equality of byte arrays, whole or by prefix, an order-sensitive hash
 * of object slots, and two sorts driven by an ObjectComparator. sortRange pushes a range through
 * an ObjectHeap and writes the items back in the order poll yields them. quickSortRange partitions
 * an inclusive index range in place and recurses on each side.
 */
package prirono.util;

import prirono.collections.util.ObjectComparator;

public final class ArrayUtil {
  public static final Object[] EMPTY_OBJECTS = new Object[0];
  public static final byte[] EMPTY_BYTES = new byte[0];

  public static boolean bytesEqual(byte[] b1, byte[] b2) {
    if (b1 == b2) return true;
    if (b1 == null) return false;
    if (b2 == null) return false;
    if (b1.length != b2.length) return false;
    for (int i = 0; i < b1.length; i++)
      if (b1[i] != b2[i]) return false;
    return true;
  }

  public static boolean prefixEqual(byte[] b1, byte[] b2, int length) {
    if (b1 == null)
        return (b2 == null) ? true : false;
    if (b2 == null) return false;
    // Arrays of different length compare false if either is shorter than length; equal-length
    // arrays shorter than length are compared whole.
    if ((b1.length != b2.length) && ((b1.length < length) || (b2.length < length))) return false;
    for (int i = 0; i < length && i < b1.length; i++)
      if (b1[i] != b2[i]) return false;
    return true;
  }

  /** Return a hash-value for the fields of an array.    */
  public static int hashArray(Object[] fields) {
    // Each slot adds its hash, or a fixed value for null, and the total is then rotated left one
    // bit, so order matters: swapping two different elements usually changes the result.
    int result = -1413209297 + fields.length;
    for (int i = 0; i < fields.length; i++) {
      result += (fields[i] != null) ? fields[i].hashCode() : 1265435;
      result = (result << 1) | (result >>> 31);
    }
    return result;
  }

  public static void sortRange(Object[] a, int min, int length, ObjectComparator c) {
    // This early return tests the whole array's length, not the range. The heap is sized to the
    // range and drains back into the same slots a[min..min+length).
    if (a.length <= 1) return;
    ObjectHeap sort = new ObjectHeap(c, length);
    for (int i = min; i < min + length; i++)
      sort.add(a[i]);
    for (int i = min; i < min + length; i++)
      a[i] = sort.poll();
  }

  public static void sort(Object[] a, ObjectComparator with) {
    sortRange(a, 0, a.length, with);
  }

  public static void quickSortRange(ObjectComparator oc, Object[] array, int min, int after) {
    int i = min;
    int j = after;
    // The shift binds after the addition, so this is (min+after)>>>1; the unsigned shift keeps the
    // midpoint non-negative even if the sum overflows int. Here after is an inclusive index, which
    // is why quickSort passes length-1.
    Object pivot = array[min + after >>> 1];
    do {
      while (oc.compare(array[i], pivot) < 0) i++;
      while (oc.compare(array[j], pivot) > 0) j--;
      if (i <= j) {
        Object swap = array[i];
        array[i] = array[j];
        array[j] = swap;
          i++;
        j--;
      }
    } while (i <= j);
    if (min < j) quickSortRange(oc, array, min, j);
    if (i < after) quickSortRange(oc, array, i, after);
  }

  public static void quickSort(ObjectComparator oc, Object[] array) {
    if (array.length > 1) quickSortRange(oc, array, 0, array.length - 1);
  }
}
