/*
 * Adapts ByteSink to a digest: each final write method forwards to updateByte or updateRange.
 * digest() passes updateFrom a buffer of getDigestSize bytes and returns that buffer's contents.
 */
package prirono;

import prirono.util.ByteSink;
import prirono.util.OctoBuffer;
import prirono.util.ByteSource;

/**
 * Digests the bytes written into it; {@link #updateFrom(ByteSink)} writes the result and resets.
 */
public abstract class Hasher implements ByteSink {

  public abstract int getDigestSize();

  public abstract void reset();

  public abstract int updateByte(int b);

  public abstract int updateRange(byte[] b, int off, int len);

  /**
   * Digests the whole array, so a null array throws NullPointerException.
   */
  public int updateBytes(byte[] b) {
    return updateRange(b, 0, b.length);
  }

  public abstract void updateFrom(ByteSink sink);

  public byte[] digest() {
    OctoBuffer out = new OctoBuffer(getDigestSize());
    updateFrom(out);
    return out.takeBytes();
  }

  public final int writeByte(int b) {
    return updateByte(b);
  }

  public final int writeBytes(byte[] b) {
    return updateBytes(b);
  }

  public final int writeBytes(byte[] b, int off, int len) {
    return updateRange(b, off, len);
  }

  public final int writeSource(ByteSource from) {
    return from.readFrom(this);
  }
}
