package prirono;

import prirono.util.CharArrayBuilder;

/**
 * Formats into a {@link CharArrayBuilder}.
 */
public interface Formattable {
    CharArrayBuilder format(CharArrayBuilder dest);

    /**
     * A shared instance used when no real formatter is supplied.
     */
    Formattable NONE = new NullFormattable();

    /** Whether formatting is enabled. */
    boolean ENABLED = Formatting.isEnabled();
}
