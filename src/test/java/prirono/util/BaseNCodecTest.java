/*
 * Round-trips byte arrays through BaseNCodec's Base64 and hex codecs and text through
 * PercentEncoder. It compares the Base64 and percent output against the JDK encoders.
 */
package prirono.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BaseNCodecTest {
	@Test(timeout = 10000)
	public void base64HexAndPercentRoundTrip() throws Exception {
		// Lengths 0 to 39 cover every remainder modulo 3, so the empty array and both padding
		// forms are exercised.
		for (int n = 0; n < 40; n++) {
			byte[] data = new byte[n];
			for (int i = 0; i < n; i++) data[i] = (byte) (i * 37 + n);
			String b64 = BaseNCodec.BASE64.encode(data);
			assertEquals(java.util.Base64.getEncoder().encodeToString(data), b64);
			assertArrayEquals(data, BaseNCodec.BASE64.decode(b64));
			assertArrayEquals(data, BaseNCodec.BASE16.decode(BaseNCodec.toHex(data)));
		}
		// The text mixes reserved ASCII with two-, three- and four-byte UTF-8 characters, the last
		// written as a surrogate pair.
		String text = "a/b?c=d&e%f~caf\u00e9\u20ac\ud83d\ude00";
		String encoded = PercentEncoder.uriSafe.encode(new CharArrayBuilder(), text).toString();
		assertEquals(java.net.URLEncoder.encode(text, "UTF-8"), encoded);
		assertEquals(text, BaseNCodec.percentDecode(encoded));
		// The escape character passed in replaces '%', so a space becomes =20.
		assertEquals("a=20b", new PercentEncoder('=').allowAlpha().encode(new CharArrayBuilder(), "a b").toString());
	}
}
