package prirono;

/** Marker interface. */
public interface ReadOnly {
}
