/*
 * Formatter that returns the destination builder unchanged and adds nothing.
 */
package prirono;

import prirono.util.CharArrayBuilder;

/**
 * Adds nothing.
 */
final class NullFormattable implements Formattable {
	public CharArrayBuilder format(CharArrayBuilder dest) {
		return dest;
	}
}
