package prirono.util;

import java.io.UnsupportedEncodingException;

/**
 * Decodes {@code char} values from an underlying byte source.
 *
 */
public abstract class CharReader {
	/**
	 * When set, invalid input is replaced instead of throwing.
	 */
	public boolean lenient;
	/**
	 * Read a character from the underlying buffer
	 * @throws ContextException A malformed input to the underlying buffer.
	 */
	public abstract char read() throws ContextException;


	public abstract boolean atEnd();
	/**
	 * @return a {@link CharReader} for the given charset, or {@code null} by default.
	 * @throws UnsupportedEncodingException 
	 */
	public CharReader subReader(final String charset) throws UnsupportedEncodingException {
		return null;
	}

	public boolean isReady() {
		return false;
	}
	protected final char invalid(final String what) throws ContextException
	{
		// U+FFFD is the Unicode replacement character.
		if (lenient)
			return (char)0xfffd;
		throw new ContextException(what);
	}
	protected final char invalid(final char what,final String err) throws ContextException
	{
		// In lenient mode the offending value is returned unchanged.
		if (lenient)
			return what;
		throw new ContextException(err);
	}
}
