package prirono;

/**
 * A value whose size and code are both zero.
 */
public final class ZeroEntry implements SizedValue {
	/**
	 * Always zero and stateless, so all instances behave alike.
	 */
	public final int getSize() {
		return 0;
	}

	public final short getCode() {
			return 0;
	}
}
