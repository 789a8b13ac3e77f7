package prirono;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.util.Random;
import prirono.util.ByteSink;
import prirono.util.OctoBuffer;

/**
 * Signs the digest of the input with DSA and writes the signature (r, s) to an output.
 * The per-signature secret k is derived from the private key, fresh random bytes and the digest.
 */
public final class DsaSigner extends Hasher {
	private final Hasher inner;
	private final BigInteger privateKey;
	private final DSAParams params;
	
	
	/**
	 * Create a DSA signer using the specified parameters and the private key.
	 * @param akap Digest function for input and random number generation
	 * @param params q must have the same bit length as the digest size of akap.
	 * @param privateKey x, the private key. This instance does not check that it is valid.
	 */
	public DsaSigner(Hasher akap,DSAParams params,BigInteger privateKey) {
	
		inner=akap;
		this.params=params;
		this.privateKey=privateKey;
		// q's bit length must equal the digest size in bits. For example, a 20-byte digest needs a
		// 160-bit q.
		if (params.getQ().bitLength()!=inner.getDigestSize()*8) {
			Checks.assertTrue(false, "prirono.crypto.java.DSAsigner.java(DSAsigner.java:25)");
		}
		
	}
	
	/**
	 * Create a DSA signer using the specified parameters and the private key.
	 * This constructor uses the default authentication hash function.
	 */
	public DsaSigner(DSAParams params,BigInteger privateKey) {
		this(CryptoProvider.newAuthKey(),params,privateKey);
	}
	
	/**
	 * Return the size of the signature in bytes.
	 */
	@Override
	public int getDigestSize() {
		// The signature is r followed by s, each padded to the digest size, so it is twice the
		// digest size.
		return inner.getDigestSize()*2;
	}


	/**
	 * Resets the digest.
	 */
	@Override
	public void reset() {
		inner.reset();
	}


	/**
	 * Digests this byte.
	 */
	@Override
	public int updateByte(int b) {
		return inner.updateByte(b);
	}


	/**
	 * Digests a range of bytes.
	 */
	@Override
	public int updateRange(byte[] data, int ix, int iy) {
		return inner.updateRange(data, ix, iy);
	}

	/**
	 * Writes the signature r and s of the digest to the output, each padded to the digest size.
	 */
	@Override
	public void updateFrom(ByteSink output) {
		BigInteger p=params.getP();
		BigInteger q=params.getQ();
		BigInteger g=params.getG();
		
		// Reducing mod q-1 and adding one keeps k non-zero and below q. For example, q=11 gives
		// 0..9 and then 1..10.
		BigInteger example=q.subtract(BigInteger.ONE);
		byte[] hashed=inner.digest(); // Digest of the message m.
		
		BigInteger tn=new BigInteger(1,hashed);
		BigInteger r,s;
		do {
			OctoBuffer jk=new OctoBuffer(inner.getDigestSize()*2,true);
			Random rdrp=CryptoProvider.getInstance().newRandom();
			// cache first holds the key bytes. It is then overwritten with the same number of
			// random bytes, so the key, the random bytes and the digest all feed k.
			byte[] cache=privateKey.toByteArray();
			inner.updateBytes(cache);
			rdrp.nextBytes(cache);
			inner.updateBytes(cache);
			inner.updateBytes(hashed);
			inner.updateFrom(jk);
			inner.updateBytes(cache);
			inner.updateBytes(hashed);
			jk.readFrom(inner);
				
			inner.updateFrom(jk);
				
			// k lies in the range 1..q-1.
			BigInteger k = new BigInteger(1,jk.takeBytes()).mod(example).add(BigInteger.ONE);
			
			BigInteger invk=k.modInverse(q);
			
			// r = (g^k mod p) mod q and s = k^-1 (H(m) + x*r) mod q.
			r=g.modPow(k,p).mod(q);
			BigInteger ne=r.multiply(privateKey);
			BigInteger sum=tn.add(ne);
			BigInteger diff=invk.multiply(sum);
			s=diff.mod(q);
			
		} while(r.equals(BigInteger.ZERO)||s.equals(BigInteger.ZERO));
		
		// Actually write the signature.
		RsaMath.writeFixedLength(r,output,inner.getDigestSize());
		RsaMath.writeFixedLength(s,output,inner.getDigestSize());
	}
}
