/*
 * Builds an offset header frame: tag byte 3, the offset's low 40 bits, then the data bytes,
 * returned as ByteData.
 */
package prirono.util;

import prirono.IpPort;

public final class Packets 
{
	public static byte[] getBytes(final IpPort h) 
	{
		return h.toBytes();
	}
	public static ByteBlock encodeHeader(final byte[] data, final long overwriteOffset) 
	{	
		OctoBuffer out = new OctoBuffer();
		out.writeByte(3);
		// write the low 40 bits of the offset in little endian
		out.writeByte((byte)(overwriteOffset&0xff));
		out.writeByte((byte)((overwriteOffset>>8)&0xff));
		out.writeByte((byte)((overwriteOffset>>16)&0xff));
		out.writeByte((byte)((overwriteOffset>>24)&0xff));
		// For offset 0x0102030405 the five bytes are 05 04 03 02 01; higher bits are dropped.
		out.writeByte((byte)((overwriteOffset>>32)&0xff));
		out.writeBytes(data);

		return new ByteData(out.toByteArray());
	}
}
