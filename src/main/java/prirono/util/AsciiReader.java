/*
 * Decodes each byte as one char; bytes of 128 or more go to invalid, which throws unless lenient.
 */
package prirono.util;

public final class AsciiReader extends ByteCharReader
{
	public AsciiReader(ByteReader buffer) 
	{
		super(buffer);
	}
	@Override
	public char readChar() throws ContextException
	{
		int v = (buffer.nextValue());
		if (v<128)
			return (char)v;
		return invalid((char)v,"Not 7-bit ASCII: "+v);
	}
}
