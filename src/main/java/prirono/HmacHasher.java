/*
 * HMAC over a wrapped hasher. The constructor reads the key, hashes it first when it is longer
 * than the block length, and builds the inner and outer pads in keyPad before feeding the inner
 * pad. Updates pass straight to the wrapped hasher. readInto completes the inner digest, hashes
 * the outer pad with that digest and returns the result, then feeds the inner pad again, as reset
 * does, so each new message starts keyed.
 */
package prirono;

import prirono.util.EndOfBufferException;
import prirono.util.OctoBuffer;
import prirono.util.ByteInput;

public final class HmacHasher extends ReusableHasher {

  private final ReusableHasher delegate;
  private final byte[] keyPad;
  private final int blockLen;

  public HmacHasher(int maxBlockLen, ReusableHasher wrapped,
      int bufLen, int keyLen, ByteInput keyRd)
      throws EndOfBufferException {
    super(wrapped.getDigestSize(), bufLen);
    delegate = wrapped;
    blockLen = maxBlockLen;
    // Layout: inner pad at 0, outer pad at blockLen, inner digest at 2*blockLen. With a 64-byte
    // block and 16-byte digest that is 0, 64 and 128.
    keyPad = new byte[maxBlockLen * 2 + Math.max(delegate.getDigestSize(),
        bufLen * 2)];
    // A short key is read straight into the still-zeroed pad, so it is zero-filled to the block
    // length; a long key needs its own array.
    byte[] key = keyLen <= maxBlockLen ? keyPad : new byte[keyLen];
    if (keyRd.readInto(key, 0, keyLen) != keyLen) {
      throw new EndOfBufferException();
    }
    if (keyLen > maxBlockLen) {
      // A key longer than the block is hashed, and the digest is written through a buffer wrapping
      // the start of keyPad.
      delegate.updateRange(key, 0, keyLen);
      delegate.updateFrom(new OctoBuffer(keyPad, 0, 0));
    }
    // Each key byte yields the inner pad byte (xor 0x36) and the outer pad byte (xor 0x5C); a zero
    // byte gives 0x36 and 0x5C.
    for (int q = 0; q < maxBlockLen; q++) {
      keyPad[q + maxBlockLen] = (byte) (keyPad[q] ^ 0x5C);
      keyPad[q] = (byte) (keyPad[q] ^ 0x36);
    }
    feedKeyPad();
  }

  private void feedKeyPad() {
    delegate.updateRange(keyPad, 0, blockLen);
  }

  @Override
  public int updateByte(int i) {
    return delegate.updateByte(i);
  }

  @Override
  public int updateBytes(byte[] ba) {
    return delegate.updateBytes(ba);
  }

  @Override
  public int updateRange(byte[] ba, int posi, int len) {
    return delegate.updateRange(ba, posi, len);
  }

  @Override
  public void reset() {
    delegate.reset();
    feedKeyPad();
  }

  private void feedOuterPad() {
    // The inner digest goes to offset 2*blockLen, so one range of blockLen plus digest size covers
    // the outer pad followed by that digest.
    delegate.readInto(keyPad, blockLen * 2);
    delegate.updateRange(keyPad, blockLen, blockLen + bufferSize);
  }

  @Override
  public int readInto(byte[] dgst, int offset) {
    feedOuterPad();
    int len = delegate.readInto(dgst, offset);
    feedKeyPad();
    return len;
  }

}
