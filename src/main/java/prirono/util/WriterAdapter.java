package prirono.util;

import java.io.Writer;

/**
 * An extension of {@link Writer} that writes to a {@link TextAppender} instance.
 */
public final class WriterAdapter extends Writer {
    private final TextAppender out;


    /**
     * @param out the {@link TextAppender} instance to write.
     */
    public WriterAdapter(TextAppender out) {
        this.out = out;
    }

    /**
     * {@inheritDoc}  This method actually does nothing.
     */
    @Override
    public void close() {
    }

    /**
     * Flushes the stream.  This method actually does nothing.
     */
    @Override
    public void flush() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(char[] cbuf, int off, int len) {
        // Every write goes straight to the appender; nothing is buffered, so flush has nothing to
        // do.
        out.appendChars(cbuf, off, len);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(int c) {
        // Casting to char keeps only the low 16 bits of c, as Writer.write(int) requires.
        out.appendChar((char)c);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(String str, int off, int n) {
        // The third argument is passed through as given; whether the appender treats it as a
        // length or an end index is not checked here.
        out.appendSubstring(str, off, n);
    }
}
