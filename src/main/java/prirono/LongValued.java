package prirono;

/**
 * Returns a long value.
 */
public interface LongValued {
	/**
	 * The interface fixes no range or unit for the value.
	 */
	long value();
}
