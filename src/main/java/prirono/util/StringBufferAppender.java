/*
 * TextAppender that collects text in a public StringBuffer. Each append delegates to
 * StringBuffer.append, so numbers and objects are formatted by the standard library, and a null
 * object appears as "null". appendTo passes the current contents to another appender as one
 * string.
 */
package prirono.util;

/**
 * A {@link TextSink} that accumulates characters into a {@link StringBuffer}.
 */
public final class StringBufferAppender extends TextAppender implements TextSink {
    public final StringBuffer buffer = new StringBuffer();

    @Override
    public TextAppender appendChar(char c) {
        buffer.append(c);
        return this;
    }

    @Override
    public TextAppender appendCodePoint(int cp) {
        buffer.appendCodePoint(cp);
        return this;
    }

    @Override
    protected TextAppender appendString(String text) {
        buffer.append(text);
        return this;
    }

    @Override
    public TextAppender appendText(String text) {
        buffer.append(text);
        return this;
    }

    @Override
    public TextAppender appendObject(Object x) {
        buffer.append(x);
        return this;
    }

    @Override
    public TextAppender appendLong(long x) {
        buffer.append(x);
        return this;
    }

    @Override
    public TextAppender appendInt(int x) {
        buffer.append(x);
        return this;
    }

    @Override
    public String toString() {
        return buffer.toString();
    }

    @Override
    public TextAppender appendTo(TextAppender sink) {
        return sink.appendText(buffer.toString());
    }
}
