package prirono;

/**
 * A source of integer values, one per call.
 */
public interface IntSource {
	/**
	 * The interface fixes no unit or range for the values.
	 */
	int nextValue();
}
