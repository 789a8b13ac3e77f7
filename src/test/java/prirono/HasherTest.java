/*
 * Compares the SHA-1, MD5 and HMAC-MD5 hashers with the JDK implementations on random inputs of 0
 * to 299 bytes. A fixed seed makes any failure repeat.
 */
package prirono;

import static org.junit.Assert.assertArrayEquals;

import java.security.MessageDigest;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import prirono.util.OctoBuffer;

public class HasherTest {
	@Test(timeout = 20000)
	public void digestsEqualTheJdk() throws Exception {
		Random r = new Random(5);
		Hasher sha1 = CryptoProvider.newAuthKey(), md5 = CryptoProvider.newSessionKey();
		for (int n = 0; n < 300; n++) {
			byte[] data = new byte[n];
			r.nextBytes(data);
			byte[] key = new byte[1 + r.nextInt(100)];
			r.nextBytes(key);
			// The same hasher objects are reused every round, so this relies on digest() leaving
			// them ready for the next input.
			sha1.updateBytes(data);
			assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(data), sha1.digest());
			md5.updateRange(data, 0, n);
			assertArrayEquals(MessageDigest.getInstance("MD5").digest(data), md5.digest());
			// Key lengths of 1 to 100 bytes cover keys both shorter and longer than the 64-byte
			// block.
			HmacHasher hmac = new HmacHasher(64, CryptoProvider.newSessionKey(), 16, key.length, new OctoBuffer(key));
			hmac.updateBytes(data);
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(key, "HmacMD5"));
			assertArrayEquals(mac.doFinal(data), hmac.digest());
		}
	}
}
