package prirono;

/**
 * Log entry of code 7.
 */
public interface MarkerEntry extends SizedValue {
}
