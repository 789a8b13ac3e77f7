package prirono;

/**
 * Read-readiness handler.
 */
public interface ReadHandler {
	/**
	 * Run when the socket it is set on becomes readable.
	 */
	void execute();
}
