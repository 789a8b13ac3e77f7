package prirono;

/**
 * A typed log entry: the code tells its kind (3 is a {@link LogRecord}).
 */
public interface SizedValue {
	/**
	 * 3 for a LogRecord and 6 for a SenderMessage, per their docs.
	 */
	short getCode();

	int getSize();
}
