package prirono.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * A wrapper for {@link InputStream} representing a {@link SingleByteInputStream}.
 */
public final class InputStreamWrapper extends SingleByteInputStream {
    private final InputStream source;

    /**
     * Provides a wrapper for the specified input stream that delegates every call to it.
     *
     * @param source the input stream to wrap.
     * @return a wrapper for the specified input stream.
     */
    public static SingleByteInputStream wrap(InputStream source) {
        // The only way to construct an instance, since the constructor is private.
        return new InputStreamWrapper(source);
    }


    private InputStreamWrapper(InputStream source) {
        this.source = source;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int read() throws IOException {
        // Overrides the one-byte read so it goes straight to the source instead of through a
        // one-byte array.
        return source.read();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return source.read(b, off, len);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long skip(long n) throws IOException {
        // Delegates rather than using the inherited skip, so the source's own skip rules and
        // limits apply.
        return source.skip(n);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException {
        // Closing this wrapper closes the wrapped stream as well.
        source.close();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int available() throws IOException {
        return source.available();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mark(int readlimit) {
        source.mark(readlimit);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset() throws IOException {
        source.reset();
    }
}
