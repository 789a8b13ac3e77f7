package prirono;

/** Marker for host-and-port addresses. */
public interface NetworkAddress {
}
