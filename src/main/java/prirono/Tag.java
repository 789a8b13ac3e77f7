/*
 * Empty marker interface extending Marker2.
 */
package prirono;

public interface Tag extends Marker2
{
}
