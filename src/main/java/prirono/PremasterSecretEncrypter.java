package prirono;

import java.math.BigInteger;
import prirono.util.BigMath;
import prirono.util.ByteSink;

public final class PremasterSecretEncrypter extends Hasher {
    //
    // Instance Fields

    private final Hasher keyExchange;
    private final BigIntPair rsaKey;
    private final boolean lenientMode;

    //
    // Constructors

    public PremasterSecretEncrypter(final Hasher keyExchange, final BigIntPair rsaKey) {
        this(keyExchange, rsaKey, false);
    }

    public PremasterSecretEncrypter(final Hasher keyExchange, final BigIntPair rsaKey, final boolean lenientMode) {
        this.keyExchange = keyExchange; this.rsaKey  = rsaKey; this.lenientMode = lenientMode;
    }

    //
    // Hasher Methods

    @Override
    public int getDigestSize() {
        // Length of the modulus in bytes
        return BigMath.ceilDiv(this.rsaKey.getModulus().bitLength(), 8);
    }

    @Override
    public void reset() { this.keyExchange.reset(); }
    @Override
    public int updateByte(final int b) { return this.keyExchange.updateByte(b); }

    @Override
    public int updateRange(final byte[] in, final int inOffset, final int inLen) {
        return this.keyExchange.updateRange(in, inOffset, inLen);
    }

    //
    // Hasher Methods

    @Override
    public void updateFrom(final ByteSink hasher) {
        // Pad the inner digest to one byte less than the modulus length.
        final byte[] pmsDigest = RsaMath.pad(1, this.keyExchange.digest(), getDigestSize()-1);
        // On a null pad result nothing is written to the sink.
        if (pmsDigest == null) {
            return;
        }
        // Encrypt with the key and write the result at the full modulus length.
        final BigInteger padded = RsaMath.crypt(new BigInteger(1, pmsDigest), this.rsaKey, this.lenientMode);
        // Written at the full modulus length so a small result keeps its leading zero bytes.
        RsaMath.writeFixedLength(padded, hasher, getDigestSize());
    }
}
