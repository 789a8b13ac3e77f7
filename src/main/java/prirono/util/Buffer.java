package prirono.util;

public interface Buffer extends ReadableSource,ByteSource, Closeable
{
	/**
	 * Shared empty buffer with both read and write index at zero.
	 */
	public static final InputBuffer EMPTY = new OctoBuffer(new byte[1], 0, 0);
	/**
	 * get a buffer slice of a specific size.
	 * @param length the size of the slice
	 */
	DataInput sliceView(int length);
	/**
	 * Number of readable bytes.
	 */
	public abstract int getDigestSize();
	public abstract boolean isReadableEmpty();
	/**
	 * Direct access to the byte array.
	 */
	byte[] getBuffer();
	/**
	 * Use the array returned by {@link #getBuffer()} and use the data belonging to the next readable range is from
	 *  {@code getBuffer()[i]} for {@code i} ranging  from {@code getReadIndex()} to {@code getWriteIndex()-1}.
	 */
	int getReadIndex();

	/**
	 * Use the array returned by {@link #getBuffer()} and use the data belonging to the next readable range is from
	 *  {@code getBuffer()[i]} for {@code i} ranging  from {@code getReadIndex()} to {@code getWriteIndex()-1}.
	 */
	int getWriteIndex();
	/**
	 * Returns true if {@code getReadIndex()>getWriteIndex()}. See more in {@link #getBuffer()}
	 */
	boolean isWrapped();
	/**
	 * Absolute stream offset that corresponds to the start of this buffer.
	 */
	long getBaseOffset();
	/**
	 * Get a unsigned byte at an absolute position.
	 * @param index
	 * @return the unsigned byte, e.g., 0..255
	 */
	int getUnsignedByte(int index);
	/**
	 * Get a four byte unsigned integer at an absolute position.
	 * @param index
	 */
	int getInt(int index);
	/**
	 * Returns the position of the pattern at or after offset.
	 */
	abstract int indexOf(byte[] what, int offset);
	/**
	 * Concatenate the unread data on the buffer
	 */
	byte[] toByteArray();
	/**
	 * Copies unread bytes into dst starting at offset and returns the count.
	 */
	int readInto(final byte[] dst, final int offset);
}
