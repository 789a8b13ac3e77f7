/*
 * Implements a sized value whose code and size are both zero.
 */
package prirono;

public final class ZeroCounter implements SizedValue {

	@Override
	public final short getCode() {
		return 0;
	}
	
	@Override
	public final int getSize() {
		return 0;
	}

}
