package prirono;

/** An entry whose target address is to be resolved. */
public interface AddressEntry {
	/**
	 * The interface fixes no type for the target.
	 */
	Object getTarget();
}
