package prirono;

/** 
 * This property accepts Integer values.
 */
public final class IntegerMatcher extends AddressProperty {
	/**
	 * Only Integer instances are valid; Long or Short values are rejected.
	 */
	IntegerMatcher(String name, int code) {
		super(name, code);
	}
	
	/**
	 * Returns true for all Integers.
	 */
	@Override
	public boolean isValidValue(Object o) {return o instanceof Integer;}
}
