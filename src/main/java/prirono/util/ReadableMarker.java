/*
 * Empty marker interface extending Marker2, mixed into InputBuffer.
 */
package prirono.util;

public interface ReadableMarker extends Marker2
{
}
