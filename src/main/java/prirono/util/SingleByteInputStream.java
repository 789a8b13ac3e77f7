/*
 * An InputStream whose subclasses supply only read(byte[], int, int); single-byte read,
 * whole-array read and skip are built on it through a one-byte scratch array and a temporary
 * buffer.
 */
package prirono.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * A version of {@link InputStream} that calls {@link #read(byte[],int,int)}.
 */
public abstract class SingleByteInputStream extends InputStream {
    private final byte[] singleByte = new byte[1];

    /**
     * {@inheritDoc}
     */
    @Override
    public int read() throws IOException {
        int result = read(singleByte, 0, 1);
        if (result < 0) {
            return -1;
        }
        // & 0xFF turns the signed byte into 0..255, so byte -1 returns 255, not the end-of-stream
        // -1.
        return singleByte[0] & 0xFF;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int read(byte[] buf) throws IOException {
        return read(buf, 0, buf.length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract int read(byte[] b, int off, int len) throws IOException;

    /**
     * {@inheritDoc}
     */
    @Override
    public long skip(long n) throws IOException {
        if (n <= 0) {
            return 0;
        }
        // One call reads at most 32000 bytes, so it may skip fewer than n; e.g. n 50000 skips at
        // most 32000.
        int arraySize;
        final int maxArraySize = 32000;
        if (n < maxArraySize) {
            arraySize = (int) n;
        } else {
            arraySize = maxArraySize;
        }
        byte[] tmp = new byte[arraySize];
        // A negative read result, meaning end of stream, skips nothing.
        return Math.max(0, read(tmp, 0, tmp.length));
    }
}
