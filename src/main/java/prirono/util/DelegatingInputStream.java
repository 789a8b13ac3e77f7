package prirono.util;

/**
 * An adapter for {@link ByteInput} that presents an {@link SingleByteInputStream}.
 */
public final class DelegatingInputStream extends SingleByteInputStream {
    private final ByteInput delegate;

    /**
     * @param delegate the {@link ByteInput} object to be read from.
     */
    public DelegatingInputStream(ByteInput delegate) {
        this.delegate = delegate;
    }

    /**
     * {@inheritDoc} Delegates to the reader's {@link ByteInput#nextValue()}.
     */
    @Override
    public int read() {
        try {
            return delegate.nextValue();
        } catch (EndOfBufferException e) {
            // End of buffer is reported as -1, the InputStream end-of-stream value, instead of an
            // exception.
            return -1;
        }
    }

    /**
     * {@inheritDoc} Delegates to the reader's {@link ByteInput#readInto(byte[], int, int)}.
     */
    @Override
    public int read(byte[] bytes, int offset, int length) {
        return delegate.readInto(bytes, offset, length);
    }

    /**
     * {@inheritDoc} Delegates to the reader's {@link ByteInput#size()}.
     */
    @Override
    public int available() {
        return delegate.size();
    }

    /**
     * {@inheritDoc} Delegates to the reader's {@link ByteInput#skip(long)}.
     */
    @Override
    public long skip(long nBytes) {
        // The skip count is passed to the reader unchanged, without the 32000-byte cap of the
        // inherited skip.
        return delegate.skip(nBytes);
    }

    /**
     * {@inheritDoc} The reader supports {@link ByteInput#mark()}.
     */
    @Override
    public boolean markSupported() {
        return true;
    }

    /**
     * {@inheritDoc} Delegates to the reader's {@link ByteInput#mark()}.
     */
    @Override
    public void mark(int maxBytesToMark) {
        // The read limit is ignored; the reader's mark takes no limit.
        delegate.mark();
    }

    /**
     * {@inheritDoc} Delegates to the reader's {@link ByteInput#reset()}.
     */
    @Override
    public void reset() {
        delegate.reset();
    }
}
