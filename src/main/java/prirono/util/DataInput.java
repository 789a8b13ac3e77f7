/*
 * Adds typed sequential reads to a buffer that is also a ByteInput: bytes, signed and unsigned
 * shorts, medium and full ints, and UTF-8 strings of a given length. It also redeclares several
 * inherited methods unchanged.
 */
package prirono.util;

public interface DataInput extends Buffer, ByteInput 
{
	long getBaseOffset();
	int capacity();
	long skip(long n);

	/**
	 * Reads exactly length bytes.
	 */
	byte[] readBytes(int length) throws EndOfBufferException;
	byte readByte() throws EndOfBufferException;
	int nextValue() throws EndOfBufferException;
	int readInto(byte[] data, int offset, int length);
	short readShort() throws EndOfBufferException;
	int readUnsignedShort() throws EndOfBufferException;
	int readMediumInt() throws EndOfBufferException;
	int readInt() throws EndOfBufferException;
	String readUtf8(int length) throws EndOfBufferException;
	String readStringZ() throws EndOfBufferException;
	DelegatingInputStream reader();
}
