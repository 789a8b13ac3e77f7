package prirono;

/**
 * Log entry of code 9.
 */
public interface NoteEntry extends SizedValue {
}
