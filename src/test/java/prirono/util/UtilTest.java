/*
 * Unit tests for small utilities. They cover Countdown firing its callback once,
 * SingleByteInputStream.skip at end of stream, HashMix.hashIntPair with a negative first value,
 * and ScaledNumberParser at the edges of its range.
 */
package prirono.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import org.junit.Test;

public class UtilTest {
	@Test(timeout = 10000)
	public void countdownRunsOnZeroOnceAllHaveRun() {
		final int[] fired = {0};
		Countdown c = new Countdown(() -> fired[0]++);
		Runnable first = c.acquire();
		Runnable second = c.acquire();
		// After done() no more runnables are acquired, yet the callback still waits until both
		// acquired runnables have run.
		c.done();
		first.run();
		assertEquals(0, fired[0]);
		second.run();
		assertEquals(1, fired[0]);
	}

	@Test(timeout = 10000)
	public void skipAtEndOfStreamSkipsNothing() throws Exception {
		final ByteArrayInputStream source = new ByteArrayInputStream(new byte[3]);
		// Only the bulk read is overridden, so skip goes through it; with 3 bytes in the source
		// the first skip returns 3 and the second returns 0 rather than -1.
		SingleByteInputStream in = new SingleByteInputStream() {
			@Override
			public int read(byte[] b, int off, int len) {
				return source.read(b, off, len);
			}
		};
		assertEquals(3, in.skip(10));
		assertEquals(0, in.skip(10));
	}

	@Test(timeout = 10000)
	public void hashIntPairKeepsSecondHashWhenFirstIsNegative() {
		// Pairs that differ only in the second value must hash differently even when the first
		// value is negative.
		assertNotEquals(HashMix.hashIntPair(-1, 1), HashMix.hashIntPair(-1, 2));
	}

	@Test(timeout = 10000)
	public void parseRefusesDecimalJustPastTheUnsignedRange() throws Exception {
		assertEquals(-2147483648, ScaledNumberParser.parseInt("-2147483648"));
		// 4294967296 is 2^32, one past the largest unsigned 32-bit value, and 18446744073709551616
		// is 2^64; -2147483648 is the smallest int.
		assertThrows(ContextException.class, () -> ScaledNumberParser.parseInt("4294967296"));
		assertEquals(Long.MAX_VALUE, ScaledNumberParser.parseLong("9223372036854775807"));
		assertThrows(ContextException.class, () -> ScaledNumberParser.parseLong("18446744073709551616"));
	}
}
