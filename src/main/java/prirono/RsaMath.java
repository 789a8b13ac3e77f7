package prirono;

import java.math.BigInteger;
import java.security.SignatureException;
import prirono.util.BigMath;
import prirono.util.ByteSink;

/**
 * RSA with PKCS#1 v1.5 padding; padded blocks are handled without their leading zero byte.
 */
final class RsaMath {

  /** m^e mod n for the key (n, e); a value not below n is refused unless lenient. */
  static BigInteger crypt(BigInteger m, BigIntPair key, boolean lenient) {
    // Lenient mode lets m at or above n through; modPow then reduces it mod n, so the result no
    // longer maps back to m.
    if (!lenient && m.compareTo(key.getModulus()) >= 0) {
      throw new IllegalArgumentException("RSA input too large");
    }
    return m.modPow(key.getValue(), key.getModulus());
  }

  /** Block type, filler, a zero byte, then data, len bytes in all; null if data does not fit. */
  static byte[] pad(int blockType, byte[] data, int len) {
    // Two bytes go to the block type and the zero separator. Example: len 127 with 20 data bytes
    // gives fill 105.
    int fill = len - 2 - data.length;
    // At least eight filler bytes are required, so data may be at most len - 10 bytes.
    if (fill < 8) {
      return null;
    }
    byte[] out = new byte[len];
    out[0] = (byte) blockType;
    java.util.Random r = CryptoProvider.getInstance().newRandom();
    for (int i = 1; i <= fill; i++) {
      // Type 1 fills with 0xFF, type 2 with random non-zero bytes.
      do {
        out[i] = blockType == 1 ? (byte) 0xff : (byte) r.nextInt(256);
      } while (out[i] == 0);
    }
    // out[fill + 1] stays zero from allocation and is the separator.
    System.arraycopy(data, 0, out, fill + 2, data.length);
    return out;
  }

  static byte[] unpad(byte[] block) throws SignatureException {
    // && binds tighter than ||, so an empty block or any type other than 1 or 2 is refused.
    if (block.length == 0 || block[0] != 1 && block[0] != 2) {
      throw new SignatureException("Bad PKCS#1 block type");
    }
    int i = 1;
    while (i < block.length && block[i] != 0) {
      if (block[0] == 1 && block[i] != (byte) 0xff) {
        throw new SignatureException("Bad PKCS#1 filler");
      }
      i++;
    }
    // i < 9 means fewer than eight filler bytes; i == length means no separator was found.
    if (i == block.length || i < 9) {
      throw new SignatureException("Bad PKCS#1 padding");
    }
    byte[] data = new byte[block.length - i - 1];
    System.arraycopy(block, i + 1, data, 0, data.length);
    return data;
  }

  /** Writes v unsigned big-endian, left-padded with zeros to len bytes. */
  static void writeFixedLength(BigInteger v, ByteSink out, int len) {
    byte[] b = BigMath.toUnsignedBytes(v);
    // Zeros are added only when b is shorter than len; a longer b is written whole.
    for (int i = b.length; i < len; i++) {
      out.writeByte(0);
    }
    out.writeBytes(b);
  }
}
