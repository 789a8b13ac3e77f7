package prirono;

/**
 * Never thrown: it only records where a severe log entry was made.
 */
public final class AbortSignal extends Throwable {
	/**
	 * Throwable is Serializable, and a fixed id keeps the serialized form stable.
	 */
	private static final long serialVersionUID = 1L;
}
