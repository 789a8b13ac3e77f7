package prirono.util;

public final class HashMix {

  /**
   * Mixes a 64 bit long down to a 32 bit hash.
   */
  public static int mixLong(long key) {
    key = ~key + (key << 18); // key = (key << 18) - key - 1;
    key = key ^ key >>> 31;
    key = key + (key << 2) + (key << 4); // key = key * 21;

    key = key ^ key >>> 11;
    key = key + (key << 6); // key = key * 65;

    return (int) (key ^ key >>> 22);
  }

  static public int hashIntPair(int low, int high) {
    // low is widened without sign extension, so it fills only the low 32 bits.
    return mixLong((low & 0xFFFFFFFFL) | (long) high << 32);
  }

  /**
   * A null argument hashes as 0.
   */
  static public int hashObjects(Object l, Object h) {
    return hashIntPair(l == null ? 0 : l.hashCode(), h == null ? 0 : h.hashCode());
  }
}
