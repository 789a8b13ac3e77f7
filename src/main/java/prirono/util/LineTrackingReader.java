package prirono.util;

/**
 * A reader that tracks line-numbers in a {@link SourceOrigin} when characters are read.
 */
public abstract class LineTrackingReader implements Described {
    protected CharReader reader;
    public SourceOrigin location;
    /** The current character, or '\ufffe' once all input has been consumed. */
    protected char current;
    private final boolean normalizeNewlines;
    private int column = -1;
    private char previous = '\ufffe';

    /** The last raw character read, used to merge "\r\n" into a single newline. */
    private char lastRaw;


    /**
     * Create a new LineTrackingReader.
     * @param location the source-location that encapsulates this reader.
     * @param input the input to be tracked.
     * @throws ContextException if reading the first character fails.
     */
    protected LineTrackingReader(SourceOrigin location, CharReader input, boolean normalizeNewlines) throws ContextException {
        this.location = location;
        this.normalizeNewlines = normalizeNewlines;
        // AutoDetectReader input is wrapped in an adapter before use.
        if (input instanceof AutoDetectReader)
            reader = new DecoderHandoffReader(this, (AutoDetectReader) input);
        else
            reader = input;
        // Reads the first char so that current is valid from the start.
        advance();
    }


    /**
     * Load another character into {@link #current}.
     * If the previous character is a newline, the line counting restarts.
     *
     * @return the character before the advance.
     * @throws ContextException if reading fails.
     */
    public final char advance() throws ContextException {
        // Once input is exhausted, every further call returns the end marker and leaves the
        // position unchanged.
        if (current == '\ufffe') {
            previous=current;
            return previous;
        }
        // A new line starts after "\n", or after a '\r' not followed by '\n', so "\r\n" counts
        // once.
        if ((previous == '\r') && (current != '\n') || (previous == '\n')) {
            if (null != location)
                location = location.nextLine();
            column = 1;
        } else
            column++;
        previous = current;
        current = 0;
        if (reader.atEnd())
            current = '\ufffe';
        else {
            try {
                char ch = reader.read();
                if (normalizeNewlines) {
                    // With normalizing on, the '\n' of a "\r\n" pair is dropped, and a lone '\r'
                    // becomes '\n'.
                    if ((ch == '\n') && (lastRaw == '\r'))
                        ch = reader.read();
                    lastRaw = ch;
                    if (ch == '\r')
                        ch = '\n';
                    }
                    current = ch;
            } catch (EndOfBufferException end) {
                current = '\ufffe';
            } catch (ContextException ex) {
                // Advances the position even on failure, so the error context names the char that
                // failed to read.
                if ((previous == '\r') && (current != '\n') || (previous == '\n')) {
                    if (null != location)
                        location = location.nextLine();
                    column = 1;
                } else
                    column++;
                ex.setContext(this);
                throw ex;
            }
        }
        return previous;
    }

    public final SourceOrigin getDescriptor() {
        return location;
    }

    /**
     * Describe the current position in the source being read.
     */
    @Override
    public final String describe() {
        // A negative column means nothing has been consumed yet.
        if (column < 0)
            return "at start of " + location.describe();

        CharArrayBuilder sb = new CharArrayBuilder();
        if (current != 0) {
            if (previous == '\ufffe')
                sb.appendText("<EOF>");
            else
                sb.appendText(TextUtil.quoteChar(previous));
            sb.appendText(" at ");
        }
        sb.appendText(location.describe());
        sb.putChar(':').putInt(column);
        return sb.toString();
    }

}
