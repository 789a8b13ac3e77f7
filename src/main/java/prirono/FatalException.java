package prirono;

/**
 * FatalException represents a programming error.
 */
public final class FatalException extends RuntimeException {
	/**
	 * Unchecked exception; the message describes the error.
	 */
	public FatalException(String message){
		super(message);
	}
}
