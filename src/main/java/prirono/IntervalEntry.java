package prirono;

/**
 * Log entry of code 4.
 */
public interface IntervalEntry extends SizedValue {
}
