/*
 * Base for hashers that can be read as a source. The constructor checks that blockSize is positive
 * and no larger than bufferSize. getDigestSize reports blockSize. updateFrom lets the sink pull
 * from this source when the two sizes match, or otherwise completes the digest into the buffer and
 * writes its first blockSize bytes.
 */
package prirono;

import prirono.util.ByteSink;
import prirono.util.ReadableSource;

public abstract class ReusableHasher extends Hasher
    implements ReadableSource {

  protected final int bufferSize;
  protected final int blockSize;
  protected byte[] buffer;

  protected ReusableHasher(int bufSize, int blockSize) {
    bufferSize = bufSize;
    this.blockSize = blockSize;
    if (blockSize <= 0) {
      Checks.assertTrue(false, "prirono.crypto.ReusableHasher.java(ReusableHasher.java:18)");
    }
    if (bufSize < blockSize) {
      Checks.assertTrue(false, bufSize + " < " + blockSize);
    }
    // The scratch buffer holds at least two blocks; with both sizes 16 it is 32 bytes.
    buffer = new byte[Math.max(bufSize, 2 * blockSize)];
  }

  @Override
  public final int getDigestSize() {
    return blockSize;
  }

  @Override
  public final void updateFrom(ByteSink sink) {
    if (blockSize == bufferSize) {
      sink.writeSource(this);
    } else {
      readFrom(sink);
    }
  }

  public final int readFrom(ByteSink sink) {
    readInto(buffer, 0);
    return sink.writeBytes(buffer, 0, blockSize);
  }

  public abstract int readInto(byte[] output, int offset);

}
