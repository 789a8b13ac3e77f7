/*
 * Checks the byte layout SystemInfoWriter.fillSystemInfo writes into an OctoBuffer. It encodes the
 * bytes with BaseNCodec.toBase64, decodes them with the JDK decoder and reads every field back in
 * order with a big-endian ByteBuffer.
 */
package prirono.platform;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.Base64;

import org.junit.Test;

import prirono.build.BuildFlags;
import prirono.util.BaseNCodec;
import prirono.util.OctoBuffer;

public class SystemInfoWriterTest {
	@Test(timeout = 10000)
	public void base64DecodesToThePlatformFields() throws Exception {
		ByteBuffer b = ByteBuffer.wrap(Base64.getDecoder().decode(BaseNCodec.toBase64(SystemInfoWriter.fillSystemInfo(new OctoBuffer()))));
		// Zigzag maps a non-negative n to 2n, so a code of 3 is the single byte 6.
		assertEquals(ProfileRegistry.getOsInfo().getOsCode() * 2, b.get()); // zigzag varlong
		assertEquals(0, b.getShort()); // the Java OS info block is empty
		// Arguments are evaluated left to right, so remaining() is taken before the short is read,
		// and the length counts the bytes after its own two.
		assertEquals(b.remaining() - 2, b.getShort());
		for (String field : new String[] {ProfileRegistry.getPlatformName(), BuildFlags.VERSION, BuildFlags.BRANCH, BuildFlags.JARNAME}) {
			for (byte c : (field + "\0").getBytes("UTF-8")) assertEquals(c, b.get());
		}
		long v = 0;
		// Each byte adds its low 7 bits below the earlier ones, and a byte with a clear high bit
		// ends the number; c starts at 0x80 only to enter the loop.
		for (int c = 0x80; (c & 0x80) != 0;) v = v << 7 | (c = b.get()) & 0x7f;
		// Zigzag decode: v = 5 gives 2 ^ -1 = -3.
		assertEquals(BuildFlags.WHEN, v >>> 1 ^ -(v & 1)); // zigzag
		assertEquals(0, b.remaining());
	}
}
