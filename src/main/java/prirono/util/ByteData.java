/*
 * Wraps a byte array as a ByteBlock, storing the array reference itself.
 */
package prirono.util;

public final class ByteData implements ByteBlock
{
	byte[] data;
	public ByteData(byte[] data)
	{
		this.data = data;
	}
}
