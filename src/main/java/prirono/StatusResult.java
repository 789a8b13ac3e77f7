/*
 * Immutable code and payload pair; toString shows the code's description, adding the payload only
 * when it is not that same string object.
 */
package prirono;

// A status code paired with a payload describing it.
public final class StatusResult implements CodedMessage {

	StatusResult(int errorCode, Object payload) {
		this.code = errorCode;
		this.payload = payload;
	}

	public int getCode() {
		return code;
	}

	public Object getPayload() {
		return payload;
	}

	public String toString() {
		String n = StatusCodes.describe(code);
		if (n == payload) return n;
		return "{#"+n+"}"+payload;
	}

	private final int code;
	private final Object payload;
}
