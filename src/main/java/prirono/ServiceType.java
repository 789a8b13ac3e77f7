package prirono;

/** The named type of a service; a null name is the type NONE. */
public final class ServiceType {
	public static final ServiceType NONE = new ServiceType(null);

	private final String name;

	private ServiceType(String name) {
		this.name = name;
	}

	/**
	 * Builds a new type and ignores the receiver's name.
	 */
	public ServiceType withName(String name) {
		// Interned, so equal names share one string; a null name gives a type equal to NONE.
		return new ServiceType(name == null ? null : name.intern());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ServiceType && (name == null ? ((ServiceType) o).name == null : name.equals(((ServiceType) o).name));
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public String toString() {
		return name == null ? "" : name;
	}
}
