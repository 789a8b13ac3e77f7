package prirono.util;

/**
 * Bytes are read in order from a current position, and mark and reset can return reads to a saved
 * position.
 */
public interface ByteInput extends ByteReader
{
	/**
	 * This gives the byte count; how it relates to the read position is left to implementations.
	 */
	int size();
	/**
	 * Returns the next byte value.
	 */
	int nextValue() throws EndOfBufferException;
	/**
	 * Fill in a byte array.
	 * @param dst {@code byte[]} to fill in
	 * @param off starting offset in {@code dst}
	 * @param len number of byte
	 */
	int readInto(byte[] dst, int off, int len);
	/**
	 * Skips at most {@code n} bytes
	 * @param n
	 * @return number of bytes actually skipped.
	 */
	public long skip(long n);
	/**
	 * True if the reader is backed by direct memory.
	 */
	boolean isDirect();
	/**
	 * Marks a position that reset returns to.
	 */
	void mark();
	void reset();
}
