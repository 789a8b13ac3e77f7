/*
 * Holds the four-word MD5 state. reset loads the standard initial values, and transformBlock mixes
 * one 16-word block from words into the state in 64 steps.
 */
package prirono;

/**
 * MD5 (RFC 1321) block transform over {@link Md5Digest}.
 */
public final class Md5 extends Md5Digest {

  private static final int[] SHIFTS = { 7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21 };
  private static final int[] SINES = new int[64];

  static {
    for (int i = 0; i < 64; i++) {
      // Entry i is the integer part of |sin(i+1)| times 2^32, kept as its low 32 bits.
      SINES[i] = (int) (long) (Math.abs(StrictMath.sin(i + 1)) * 4294967296.0);
    }
  }

  @Override
  public void reset() {
    resetState();
    hash0 = 0x67452301;
    hash1 = 0xefcdab89;
    hash2 = 0x98badcfe;
    hash3 = 0x10325476;
  }

  @Override
  void transformBlock() {
    int a = hash0, b = hash1, c = hash2, d = hash3;
    for (int i = 0; i < 64; i++) {
      int f, g;
      if (i < 16) {
        f = b & c | ~b & d;
        g = i;
      } else if (i < 32) {
        f = d & b | ~d & c;
        g = 5 * i + 1 & 15;
      } else if (i < 48) {
        f = b ^ c ^ d;
        g = 3 * i + 5 & 15;
      } else {
        f = c ^ (b | ~d);
        g = 7 * i & 15;
      }
      int t = d;
      d = c;
      c = b;
      // The shift index picks the round's row of four shifts and cycles through it. For example,
      // step 17 is round 1, position 1, which selects SHIFTS[5] = 9.
      b += Integer.rotateLeft(a + f + SINES[i] + words[g], SHIFTS[(i >> 4) * 4 + (i & 3)]);
      a = t;
    }
    // The block's result is added to the state rather than replacing it, which chains each block
    // onto the ones before it.
    hash0 += a;
    hash1 += b;
    hash2 += c;
    hash3 += d;
  }
}
