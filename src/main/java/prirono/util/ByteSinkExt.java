/*
 * Extends ByteSink and redeclares its three byte-writing methods without adding new ones.
 */
package prirono.util;

public interface ByteSinkExt extends ByteSink
{
	@Override
	int writeByte(int i);
	@Override
	int writeBytes(final byte[] input);
	@Override
	int writeBytes(final byte[] src, int off, int len);
}
