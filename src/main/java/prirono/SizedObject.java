package prirono;

/**
 * An object that reports an integer size.
 */
public interface SizedObject {
	/**
	 * The interface fixes no unit or range for the size.
	 */
	int size();
}
