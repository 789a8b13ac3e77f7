/*
 * Tests OctoBuffer after its ring of 8 bytes has wrapped: indexOf with an offset counted from the
 * read position, and putByteAt past the written end.
 */
package prirono.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OctoBufferTest {
	@Test(timeout = 10000)
	public void indexOfFromOffsetInWrappedPart() throws Exception {
		OctoBuffer b = new OctoBuffer(8);
		b.writeBytes(new byte[] {1, 2, 3, 4, 5, 6});
		b.readBytes(4);
		b.writeBytes(new byte[] {7, 8, 9, 10}); // readable 5..10, wrapping after 8
		// Readable bytes 5..10 sit at offsets 0..5, so a search from offset 4 sees only 9 and 10:
		// byte 5 is not found and 10 is at offset 5.
		assertEquals(-1, b.indexOf((byte) 5, 4));
		assertEquals(5, b.indexOf((byte) 10, 4));
	}

	@Test(timeout = 10000)
	public void putByteAtPastEndGrowsToHoldIt() {
		OctoBuffer b = new OctoBuffer(8);
		b.writeBytes(new byte[] {1, 2});
		b.putByteAt(9, 7);
		byte[] all = b.toByteArray();
		// Writing at index 9 extends the content to 10 bytes, past the initial capacity of 8.
		assertEquals(10, all.length);
		assertArrayEquals(new byte[] {1, 2, 7}, new byte[] {all[0], all[1], all[9]});
	}
}
