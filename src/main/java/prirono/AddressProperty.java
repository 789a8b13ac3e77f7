package prirono;

/** A typed key of the property map of an address. */
public abstract class AddressProperty {
	/**
	 * Codes 1 to 3 go to the built-in keys. The code is an identifier separate from the name.
	 */
	public static final AddressProperty SYMMETRIC = new StreamFilterValue("symmetric", 1);
	public static final AddressProperty PNET = new AddressProperty("pnet", 2) {};
	public static final AddressProperty FILTER = new AddressProperty("filter", 3) {};

	public final String name;
	public final int code;

	protected AddressProperty(String name, int code) {
		this.name = name;
		this.code = code;
	}

	/** Whether the property may be set on the node. */
	public boolean accepts(AddressNode node) {
		return true;
	}

	public boolean isValidValue(Object value) {
		return true;
	}

	@Override
	public String toString() {
		return name;
	}
}
