package prirono;

/** Marker interface. */
public interface MarkerInterfaceB {
}
