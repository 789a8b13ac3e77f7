package prirono.util;

import prirono.util.xml.XmlLookup;

/**
 * An exception that carries optional context text, which is prefixed to its message.
 */
public class ContextException extends Exception {
    private String context;
    private final String message;
    /**
     * Kept in its own field instead of Throwable's cause, so initCause can be called again and
     * accepts any value.
     */
    private Throwable cause = null;


    /**
     * Creates an instance from the text of the exception.
     */
    public ContextException(String message) {
        super(message);
        this.message = message;
        context = null;
    }

    /**
     * Creates an instance from the given context and message.
     */
    public ContextException(String context, String message) {
        super(message);
        this.context = context;
        this.message = message;
    }

    /**
     * Creates an instance from the result of the described's {@link Described#describe}.
     */
    public ContextException(Described context, String message) {
        // A null Described gives an exception with no context prefix.
        this(context != null ? context.describe() : null, message);
    }

    /**
     * Creates an instance whose context is looked up for the given name.
     */
    public ContextException(XmlLookup context, String name, String message) {
        // Unlike the Described constructor, a null lookup throws here.
        this(context.attributeRef(name), message);
    }


    /**
     * Overwrites any existing context; a null argument leaves the context unchanged.
     */
    public final ContextException setContext(Described context) {
        if (context != null) {
            this.context = context.describe();
        }
        return this;
    }

    /**
     * Updates the context only if no context has been previously defined.
     */
    public final ContextException setContextIfAbsent(Described context) {
        // Keeps the innermost context when the exception is rethrown through several layers.
        if (this.context == null && context != null) {
            this.context = context.describe();
        }
        return this;
    }

    /**
     * Returns the exception message.
     */
    @Override
    public final String getMessage() {
        return new StringBuilder()
            .append(contextPrefix())
            .append(message)
        .toString();
    }

    /**
     * Returns the short description of this throwable.  If this {@link ContextException} instance
     * has a cause set to a non-null value, that value is used (instead of {@link #message}).
     */
    @Override
    public final String toString() {
        // When a cause is set, its text replaces this exception's own message.
        return new StringBuilder()
            .append(contextPrefix())
            .append(cause != null ? cause.toString() : message)
        .toString();
    }


    private String contextPrefix() {
        if (context == null) {
            return "";
        } else if (context.length() <= 100) {
            return new StringBuilder()
                .append(context)
                .append(": ")
                .toString();
        } else {
            return new StringBuilder()
                .append(context)
                .append(":\n")
                .toString();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Throwable getCause() {
        return cause;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Throwable initCause(Throwable cause) {
        // Unlike Throwable.initCause, this may be called repeatedly and never throws.
        this.cause = cause;
        return this;
    }
}
