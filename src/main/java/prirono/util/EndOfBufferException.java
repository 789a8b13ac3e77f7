package prirono.util;

/**
 * An exception that is indicative of a buffer ending prematurely.
 */
public final class EndOfBufferException extends ContextException {
    public EndOfBufferException() {
        super("End of buffer");
    }

    public EndOfBufferException(String message) {
        super(message);
    }
}
