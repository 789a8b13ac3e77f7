package prirono;

/**
 * Read-only status of an operation: a running code (1xxxx-3xxxx) or a shutdown code (4xxxx-6xxxx)
 * with its reason.
 */
public interface OperationStatus {
	/**
	 * Running codes span 10000-39999 and shutdown codes span 40000-69999. For example, 40001 is a
	 * shutdown code.
	 */
	int getCode();

	String getMessage();

	Object getValue();

	boolean isOk();

	boolean isCancelled();

	boolean isDone();
}
