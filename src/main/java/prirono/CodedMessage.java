package prirono;

/**
 * A status code with the object that explains it; used as the reason of a shutdown.
 */
public interface CodedMessage {
	int getCode();

	/**
	 * The interface fixes no type for the payload.
	 */
	Object getPayload();
}
