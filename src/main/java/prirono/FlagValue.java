package prirono;

/** A flag matching a set boolean. */
public class FlagValue extends AddressProperty {

	private FlagValue( String name, int code ) {
		super(name, code);
	}

	/** A boolean flag is only valid if Boolean.TRUE. */
	@Override public final boolean isValidValue( Object val ) {
		// Compares by reference, so only the Boolean.TRUE constant is valid, not a new
		// Boolean(true).
		return (val==Boolean.TRUE);
	}

	/**
	 * The extra arguments are ignored and only name and code are passed on.
	 */
	FlagValue( String name, int code, FlagValue unused ) {
		this(name, code);
	}

	FlagValue( String name, int code, FlagValue unused, FlagValue unused2 ) {
		this(name, code);
	}
}
