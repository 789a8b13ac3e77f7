/*
 * Marker type for byte payloads, with no methods; ByteData implements it.
 */
package prirono.util;

public interface ByteBlock
{
}
