package prirono;

/**
 * Something whose final outcome a parent can inspect.
 */
public interface StatusSource extends OperationStatus {
	/**
	 * StatusComponent answers these with isCancelled and isDone.
	 */
	boolean isShutdown();

	boolean isSucceeded();
}
