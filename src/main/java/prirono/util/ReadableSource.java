/*
 * A ByteSource that reports a digest size and copies into arrays.
 */
package prirono.util;

public interface ReadableSource extends ByteSource {
    int getDigestSize();

    int readInto(byte[] sink, int offset);
}
