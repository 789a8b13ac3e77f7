package prirono;

import java.math.BigInteger;
import java.security.SignatureException;
import prirono.util.BigMath;
import prirono.util.ByteSink;
import prirono.util.OctoBuffer;

/**
 * Decrypts the RSA encrypted, PKCS#1 padded premaster secret written into it.
 * If the padding is wrong or the secret is not 48 bytes long, 48 random bytes
 * are used instead.
 */
public final class PremasterSecretDecrypter extends Hasher {
    //
    // Instance Fields
    //

    private final BigIntPair rsaKey;
    private final boolean lenientMode;
    private final OctoBuffer buffer = new OctoBuffer();

    //
    // Constructors
    //

    public PremasterSecretDecrypter(BigIntPair rsaKey) { this(rsaKey, false); }
    public PremasterSecretDecrypter(BigIntPair rsaKey, boolean lenientMode) {
        this.rsaKey = rsaKey;
        this.lenientMode = lenientMode;
    }

    //
    // Hasher Methods
    //

    // Fixed length of the premaster secret.
    @Override
    public int getDigestSize() { return 48; }
    /**
     * Nothing to clear, since updateFrom already drains the buffer.
     */
    @Override
    public void reset() {}
    /**
     * Input is only collected here; nothing is decrypted until updateFrom.
     */
    @Override
    public int updateByte(final int b) { return buffer.writeByte(b); }
    @Override
    public int updateRange(final byte[] in, final int inOffset, final int inLen) { return buffer.writeBytes(in, inOffset, inLen); }

    //
    // Hasher Methods
    //

    @Override
    public void updateFrom(final ByteSink hasher) {
        // The buffered ciphertext is read as an unsigned big-endian number, so a leading byte of
        // 0x80 or more never makes it negative; takeBytes empties the buffer for the next message.
        final byte[] padded = BigMath.toUnsignedBytes(RsaMath.crypt(new BigInteger(1, buffer.takeBytes()), rsaKey, lenientMode));
        byte[] padRemoved = null;
        try { padRemoved = RsaMath.unpad(padded); }
        catch (final SignatureException omit) { Log.recordWithLevel("Incorrect PKCS#1 padding: " + omit.getMessage(), 10, "RSAPMS"); }

        // Fall back to random bytes on bad padding or a wrong length.
        if (padRemoved == null || padRemoved.length != getDigestSize()) {
            padRemoved = new byte[getDigestSize()];
            CryptoProvider.getInstance().newRandom().nextBytes(padRemoved);
        }

        hasher.writeBytes(padRemoved);
    }
}
