package prirono;

/**
 * A source of the current time in milliseconds.
 */
public interface TimeSource {
	/**
	 * Milliseconds; this interface does not fix the origin.
	 */
	long getTime();
}
