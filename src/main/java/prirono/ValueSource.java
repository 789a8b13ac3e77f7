package prirono;

import prirono.util.TextAppender;

/**
 * A reason that wraps another value and describes itself.
 */
public interface ValueSource {
	Object getValue();

	/**
	 * TextReason writes only its note here, not its value.
	 */
	void writeTo(TextAppender sink);
}
