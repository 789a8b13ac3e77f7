package prirono;

/**
 * Why something stopped: the source, a shutdown code and the reason object. Immutable.
 */
public final class StatusEvent implements CodedMessage {

	/** No particular reason. */
	public static final StatusEvent NONE = new StatusEvent(null, 40004, "no particular reason", null);

	/** Code 40004, "Stop called". */
	public static final StatusEvent stopped = new StatusEvent(null, 40004, StatusCodes.describe(40004), null);

	private final Object source;
	private final int code;
	private final Object value;
	private final String note;

	private StatusEvent(Object source, int code, Object value, String note) {
		this.source = source;
		this.code = code;
		this.value = value;
		this.note = note;
	}

	/** A textual reason. */
	public StatusEvent(String text) {
		// A textual reason gets code 40099, like an uncoded reason in of.
		this(null, 40099, text, null);
	}

	/**
	 * The code is taken from a shut-down source, else from a coded reason, else 40099.
	 */
	public static StatusEvent of(Object source, Object reason) {
		// 40099 is used when neither the source nor the reason supplies a code.
		int code = 40099;
		// A cancelled source takes precedence over the reason's own code.
		if (source instanceof OperationStatus && ((OperationStatus)source).isCancelled())
			code = ((OperationStatus)source).getCode();
		else if (reason instanceof CodedMessage)
			code = ((CodedMessage)reason).getCode();
		return new StatusEvent(source, code, reason, null);
	}

	public StatusEvent forOwner(Object owner) {
		// forOwner and withNote replace the source; withNote also replaces the note.
		return new StatusEvent(owner, code, value, note);
	}

	public StatusEvent withNote(String text, Object owner) {
		return new StatusEvent(owner, code, value, text);
	}

	public StatusEvent replaceWith(Object newValue) {
		return new StatusEvent(source, code, newValue, note);
	}

	public int getCode() {
		return code;
	}

	public Object getPayload() {
		return value;
	}

	public Object getValue() {
		return value;
	}

	public String toString() {
		// The note is put directly before the value with no separator; a null value prints as
		// null.
		return (note==null ? "" : note) + value + (source==null ? "" : " from " + source);
	}
}
