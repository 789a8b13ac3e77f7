/*
 * Implements another sized value that returns zero for code and size.
 */
package prirono;

public final class ZeroSource implements SizedValue {
	

	@Override
	public final short getCode() {
		return 0;
	}
	

	@Override
	public final int getSize() {
		return 0;
	}


}
