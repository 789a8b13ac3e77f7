package prirono;

/**
 * Marker interface.
 */
public interface UdpFactory
{
}
