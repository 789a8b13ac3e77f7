package prirono;

/** Marker interface. */
public interface ResourceStore {
}
