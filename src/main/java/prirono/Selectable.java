package prirono;

/** Something a selector can watch. */
public interface Selectable {
}
