package prirono.util;

import java.io.UnsupportedEncodingException;

/**
 * A {@link CharReader} that decodes the bytes of a {@link ByteReader}.
 */
public abstract class ByteCharReader extends CharReader
{
	protected final ByteReader buffer;
	/**
	 * The low surrogate to return on the next read; 0 if none.
	 */
	protected char pending;

	protected ByteCharReader(ByteReader buffer)
	{
		this.buffer = buffer;
	}

	public abstract char readChar() throws ContextException;

	@Override
	public char read() throws ContextException
	{
		return readChar();
	}

	@Override
	public boolean atEnd()
	{
		// The end shows as an EndOfBufferException from the buffer.
		return false;
	}

	/**
	 * @return whether no multi-byte character has been started, so the encoding may switch here.
	 */
	public boolean atCharStart()
	{
		return false;
	}

	@Override
	public boolean isReady()
	{
		return atCharStart();
	}

	/**
	 * Reads a byte inside a character; the end of input there is malformed input.
	 */
	protected final int nextByte() throws ContextException
	{
		try
		{
			return buffer.nextValue();
		}
		catch (EndOfBufferException e)
		{
			// In lenient mode the end of input passes through as an EndOfBufferException instead
			// of becoming malformed input.
			if (lenient)
				throw e;
			throw new ContextException("End of input inside a character");
		}
	}

	protected final char decodeCodePoint(int c) throws ContextException
	{
		// Values below 0x10000 fit in one char and need no surrogate pair.
		if (c >= 0 && c < 0x10000)
			return (char)c;
		if (c < 0 || c > 0x10ffff)
			return invalid("Invalid code point " + c);
		// Example: 0x1F600 - 0x10000 = 0xF600, so the high surrogate is 0xD800 + 0x3D = 0xD83D and
		// the pending low surrogate is 0xDC00 + 0x200 = 0xDE00.
		c -= 0x10000;
		pending = (char)(0xdc00 + (c & 0x3ff));
		return (char)(0xd800 + (c >> 10));
	}

	CharReader withDecoder(CharReader r)
	{
		// Sub-readers inherit lenient, so end-of-input handling stays the same after the encoding
		// switches.
		r.lenient = lenient;
		return r;
	}

	@Override
	public CharReader subReader(final String charset) throws UnsupportedEncodingException
	{
		return withDecoder(createSubReader(charset, buffer));
	}

	static CharReader createSubReader(String charset, ByteReader b) throws UnsupportedEncodingException
	{
		// Names are compared in upper case, so matching ignores case; aliases such as UTF8 still
		// match nothing.
		final String cs = StringCase.toUpperCase(charset);
		if (cs.equals("UTF-8"))
			return new Utf8Reader(b, true);
		if (cs.equals("US-ASCII"))
			return new AsciiReader(b);
		if (cs.startsWith("ISO-8859-"))
		{
			try
			{
				// The text after "ISO-8859-" is taken as the part number, e.g. "ISO-8859-15" gives
				// 15; an empty or non-numeric rest is reported as unsupported.
				return new Iso8859Reader(Integer.parseInt(cs.substring(9)), b);
			}
			catch (NumberFormatException e)
			{
				throw new UnsupportedEncodingException(charset);
			}
		}
		if (cs.equals("UTF-16BE"))
			return new BigEndianCharReader(b);
		if (cs.equals("UTF-16LE"))
			return new LittleEndianCharReader(b);
		if (cs.equals("UTF-32BE"))
			return new CodePointReader(b);
		if (cs.equals("UTF-32LE"))
			return new Utf32Reader(b);
		// Plain UTF-16 and UTF-32 have no byte order in the name, so the choice is left to
		// AutoDetectReader.
		if (cs.equals("UTF-16"))
			return new AutoDetectReader((byte)3, b);
		if (cs.equals("UTF-32"))
			return new AutoDetectReader((byte)4, b);
		// Any other name is rejected with the caller's original spelling.
		throw new UnsupportedEncodingException(charset);
	}
}
