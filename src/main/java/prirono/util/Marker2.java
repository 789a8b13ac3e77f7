/*
 * Empty marker interface; ReadableMarker extends it.
 */
package prirono.util;

public interface Marker2
{
}
