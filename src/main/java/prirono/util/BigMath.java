package prirono.util;

import java.math.BigInteger;
import java.util.Random;

/**
 * An addition to {@link BigInteger} with additional operators for random values in a given range.
 */
public final class BigMath {
    private static final BigInteger ZERO = BigInteger.valueOf(0);

    /**
     * Returns the result of dividing two numbers, rounded up.
     * For example, {@code ceilDiv(10,3) = 4}
     */
    public static int ceilDiv(int a, int b) {
        // Meant for positive b; a + b - 1 can overflow when a is near Integer.MAX_VALUE.
        return (a + b - 1) / b;
    }

    /**
     * @return the minimum of three integers.
     */
    public static int minOf3(int a, int b, int c) {
        return Math.min(a, Math.min(b, c));
    }

    /**
     * @return a random long value.
     */
    public static long nextRandomLong() {
        return CommonUtil.RANDOM.nextLong();
    }

    /**
     * @return a random value in the given range.
     */
    public static BigInteger randomInRange(BigInteger min, BigInteger max, Random rnd) {
        int order = min.compareTo(max);
        // Equal bounds return min; min greater than max is an error.
        if (order >= 0) {
            if (order > 0) {
                throw new IllegalArgumentException("min > max");
            }
            return min;
        }

        // When min is large compared with max, rejection sampling would rarely hit the range, so
        // the range is shifted down to start at zero.
        if (min.bitLength() > max.bitLength()/2) {
            return randomInRange(ZERO, max.subtract(min), rnd).add(min);
        }

        // Rejection sampling with at most 1000 tries, each drawing a value of max's bit length.
        for (int i = 0; i < 1000; ++i) {
            BigInteger value = new BigInteger(max.bitLength(), rnd);
            if (value.compareTo(min) >= 0 && value.compareTo(max) <= 0) {
                return value;
            }
        }

        // Fallback after 1000 misses; bitLength minus one keeps the result at or below max but
        // does not cover the whole range.
        return new BigInteger(max.subtract(min).bitLength()-1, rnd).add(min);
    }

    public static byte[] toUnsignedBytes(BigInteger val) {
        byte[] signed = val.toByteArray();
        // toByteArray adds a leading zero byte when the top bit is set; dropping it gives the
        // plain magnitude, for example 255 becomes {0xFF}.
        if (signed[0] == 0) {
            byte[] result = new byte[signed.length-1];
            System.arraycopy(signed, 1, result, 0, result.length);
            return result;
        }
        return signed;
    }
}
