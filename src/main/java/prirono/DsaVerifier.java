package prirono;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import prirono.util.ByteSink;

/**
 * DSA counterpart of {@link DsaSigner} holding a public key.
 * Writing a signature is not supported.
 *
 */
public final class DsaVerifier extends Hasher {
	private final Hasher inner;
	private final BigInteger publicKey;
	private final DSAParams params;
	
	/**
	 * Create a DSA verifier for messages from the holder of the private key,
	 * using the specified parameters.
	 * @param akap Digest function for the input.
	 * @param params q must have the same bit length as the digest size of akap.
	 * @param publicKey The public key.
	 */
	public DsaVerifier(Hasher akap,DSAParams params,BigInteger publicKey) {
	
		inner=akap;
		this.params=params;
		this.publicKey=publicKey;
		// q's bit length must match the digest size in bits, as in DsaSigner.
		if (params.getQ().bitLength()!=inner.getDigestSize()*8) {
			Checks.assertTrue(false, "prirono.crypto.java.DSAverifier.java(DSAverifier.java:23)");
		}
		
	}
	
	/**
	 * Create a DSA verifier for messages from the holder of the private key,
	 * using the specified parameters.
	 * This constructor uses the default authentication hash function.
	 * @param params q must have the same bit length as the digest size.
	 */
	public DsaVerifier(DSAParams params,BigInteger publicKey) {
		this(CryptoProvider.newAuthKey(),params,publicKey);
	}
	
	@Override
	public int getDigestSize() {
		// Matches DsaSigner: r and s, each the size of the inner digest.
		return inner.getDigestSize()*2;
	}


	@Override
	public void reset() {
		// reset and the update methods only forward to the inner digest.
		inner.reset();	
	}


	@Override
	public int updateByte(int b) {
		return inner.updateByte(b);
	}


	@Override
	public int updateRange(byte[] data, int ix, int iy) {
		return inner.updateRange(data, ix, iy);
	}


	@Override
	public void updateFrom(ByteSink output) {
		// Always throws, because a public key cannot produce a signature.
		throw new AbortException();
	}
}
