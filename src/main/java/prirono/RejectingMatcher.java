package prirono;

/** This matcher rejects all hosts. */
public class RejectingMatcher extends AddressProperty {
	/**
	 * accepts is false for every host, whatever its properties.
	 */
	RejectingMatcher(String n, int en) {
		super(n, en);
	}
	@Override
	public boolean accepts(AddressNode h){return false;}
}
