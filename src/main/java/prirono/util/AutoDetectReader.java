/*
 * Detects a byte stream's encoding from its first bytes, then forwards every later read to a
 * decoder for that encoding. Until withDecoder stores a delegate, readChar inspects raw bytes
 * according to state. State 0 means nothing is known yet, and 1 means only ASCII has been seen.
 * States 3 and 4 are hints for UTF-16 or UTF-32, set by the package constructor or taken over by
 * subReader. Once a delegate exists, readChar, isReady and subReader all forward to it.
 */
package prirono.util;

import java.io.UnsupportedEncodingException;

/**
 * Detect the encoding and byte order of the incoming byte stream
 * <p>
 */
public class AutoDetectReader extends ByteCharReader
{
	/**
	 * Null until detection finishes; once set, it receives every read.
	 */
	private CharReader delegate;
	/**
	 * this section is used to keep track of endianess or wheater the codec has still not been determined.
	 * {@code 0} The codec has not been determined - we are trying to detect it.
	 * {@code 1} It is probably UTF-8
	 * {@code 3} It is probably UTF-16
	 * {@code 4} It is probably UTF-32
	 */
	public AutoDetectReader(ByteReader buffer) 
	{
		super(buffer);
		state = 0;
	}	
	@SuppressWarnings("static-access")
	AutoDetectReader(byte state,ByteReader buffer) 
	{
		super(buffer);
		this.state = state;
	}	
	protected AutoDetectReader(AutoDetectReader o) 
	{
		super(o.buffer);
		this.state = o.state;
		this.delegate = o.delegate;
	}	
	byte state ;
	/**
	 * Hook that runs whenever a decoder is installed and again before every delegated read; it
	 * does nothing here.
	 */
	protected void onDecoderSet(CharReader r){}
	/**
	 * Installs r first, then treats a U+FEFF first char as a byte-order mark by returning the
	 * following char read through r.
	 */
	private char newStateBOM(char character,CharReader r) throws ContextException 
	{	
		withDecoder(r);
		if (character==0xfeff)
			return r.read();
		else
			return character;
	}
	@Override
	final CharReader withDecoder(CharReader r)
	{
		// A null decoder is ignored, so the current delegate, possibly null, is returned
		// unchanged.
		if (r!=null)
		{
			delegate = super.withDecoder(r);
			onDecoderSet(delegate);
		}
		return delegate;
	}
	@Override
	public final char readChar() throws ContextException
	{
		if (delegate!=null)
		{
			onDecoderSet(delegate);
			return delegate.read();
		}
		int v = (buffer.nextValue());
		switch (state)
		{
		case 0:
			// A zero first byte means a big-endian wide encoding. A second zero selects the 32-bit
			// reader; otherwise the second byte is the low half of a UTF-16 unit.
			if (v==0)
			{
				int b = (nextByte());
				if (b==0)
				{
					return newStateBOM((char)((nextByte()<<8)+nextByte()), new CodePointReader(buffer));
				}
				else
					return newStateBOM((char)b,new BigEndianCharReader(buffer));

			}
			else if (v<128)
			{
				state = 1;
				return (char)v;
			}
			else if (v==0xfe)
			{
				int b = (nextByte());
				if (b!=0xff)
					throw new ContextException("Unrecognized byte-order mark");
				return newStateBOM((char)0xfeff, new BigEndianCharReader(buffer));
			}
			else if (v==255)
			{
				int b = (nextByte());
				if (b!=0xfe)
					throw new ContextException("Unrecognized byte-order mark");
				return readUtf16Bom();
			}
			else
			{
				// Other bytes of 128 or more start a UTF-8 sequence, and a decoded U+FEFF mark is
				// skipped.
				Utf8Reader r = new Utf8Reader(buffer,false);
				return newStateBOM(r.decodeMultiByte(v), r);
			}
		case 1: // utf8
			if (v==0)
			{
				return readUtf16Bom();
			}
			else
			{
				Utf8Reader r = new Utf8Reader(buffer,true);
				withDecoder(r);
				return (v<128)?(char)v:r.decodeMultiByte(v);
			}
		case 3:
			if (v==0)
				return newStateBOM((char)(nextByte()),new BigEndianCharReader(buffer));
			else
			{
				// The bytes form a little-endian unit: FF FE gives 0xfeff and selects
				// little-endian, while FE FF gives 0xfffe and selects big-endian.
				v |= (nextByte()<<8);
				if (v<256 || v==0xfeff)
					return newStateBOM((char)v,new LittleEndianCharReader(buffer));
				if (v==0xfffe)
					return newStateBOM(((char)0xfeff),new BigEndianCharReader(buffer));
				else
				{
					throw new ContextException("Cannot detect UTF-16 byte order");
				}
			}
		case 4:
			// Two leading zero bytes mean big-endian UTF-32; otherwise the third and fourth bytes
			// must be zero for little-endian.
			v |= (nextByte()<<8);
			if (v==0)
				return newStateBOM((char)(nextByte()<<8 | nextByte()), new CodePointReader(buffer));	
			else
			{
				if (nextByte()!=0 || nextByte()!=0)
				{
					throw new ContextException("Cannot detect UTF-32 byte order");
				}
				else
					return newStateBOM((char)v, new Utf32Reader(buffer));
			}
		default:
			throw new RuntimeException("Stange autodetector state "+state);
		}
	}
	private char readUtf16Bom() throws ContextException 
	{
		// Reads the two bytes after FF FE as one little-endian unit; a zero there means FF FE 00
		// 00, the UTF-32 little-endian mark.
		LittleEndianCharReader r2 = new LittleEndianCharReader(buffer);
		char bom = r2.read();
		if (bom!=0)
		{
			withDecoder(r2);
			return bom;
		}
		else 
			return newStateBOM((char)0xfeff, new Utf32Reader(buffer));					
	}
	@Override
	public final boolean isReady()
	{
		if (delegate !=null && !delegate.isReady())
			return false;
		return true;
	}
	@Override
	public final CharReader subReader(final String charset) throws UnsupportedEncodingException
	{
		if (delegate!=null)
			return withDecoder(delegate.subReader(charset));
		else
		{
			final CharReader r = createSubReader(charset, buffer);
			// An autodetecting sub-reader only passes its state hint, and only while state is
			// still 0; after that null is returned.
			if (r instanceof AutoDetectReader)
				if (state==0)
				{
					state = ((AutoDetectReader)r).state;
					return AutoDetectReader.this;
				}
				else 
					return null;
			else if (r!=null)
				return withDecoder(r);
			else
				return null;
		}

	}

	
	
}
