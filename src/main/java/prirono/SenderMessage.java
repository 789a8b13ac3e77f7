package prirono;

/**
 * Log entry of code 6, a notice from the log sender itself.
 */
public interface SenderMessage extends SizedValue {
	/**
	 * These come in addition to SizedValue's getCode and getSize.
	 */
	int getLength();

	int getLevel();
}
