package prirono;

/**
 * An operation that also carries a result object.
 */
public interface ResultOperation extends OperationStatus {
	/**
	 * In StatusComponent this returns getValue() and may be overridden.
	 */
	Object getResult();
}
