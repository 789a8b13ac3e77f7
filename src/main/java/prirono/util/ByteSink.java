/*
 * Write side for bytes: single values, whole arrays, array ranges or a ByteSource.
 */
package prirono.util;

public interface ByteSink 
{
	int writeByte(int i);
	int writeBytes(final byte[] input);
	int writeBytes(final byte[] src, int off, int len);
	int writeSource(final ByteSource from);
}
