package prirono;

/**
 * Two BigIntegers carried together as one value.
 */
public final class BigIntPair {

	private java.math.BigInteger value;
	private java.math.BigInteger modulus;

	/**
	 * The first argument is stored as the modulus and the second as the value, e.g. an RSA key's
	 * modulus and exponent.
	 */
	public BigIntPair(java.math.BigInteger alpha, java.math.BigInteger beta) {
		modulus = alpha;
		value = beta;
	}

	public java.math.BigInteger getValue() {
		return value;
	}

	public java.math.BigInteger getModulus() {
		return modulus;
	}
}
