package prirono;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Makes the hashers and random sources that the protocol code uses.
 */
public class CryptoProvider {

  private static final CryptoProvider INSTANCE = new CryptoProvider();

  public static CryptoProvider getInstance() {
    return INSTANCE;
  }

  /** SHA-1, whose 160 bits match the DSA q. */
  public static Hasher newAuthKey() {
    return new Sha1Digest();
  }

  /** MD5, the inner hash of the HMAC in the player validation. */
  public static ReusableHasher newSessionKey() {
    return new Md5();
  }

  public Random newRandom() {
    // Each call makes a new SecureRandom.
    return new SecureRandom();
  }
}
