package prirono;

/** A flag that only accepts PrefixStream addresses. */
public class StreamFilterValue extends FlagValue {

	StreamFilterValue(String name, int value) {
		super(name, value, null);
	}

	@Override
	public boolean accepts(AddressNode dg) {
		// Only PrefixStream addresses are accepted.
		return dg instanceof PrefixStream;
	}
}
