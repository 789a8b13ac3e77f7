/*
 * Pairs a status code and a value with the endpoint that reported it. The value is either a label
 * string or a wrapped message, whose code is copied.
 */
package prirono;

import prirono.util.TextAppender;

/**
 * A message labelled with the endpoint that reported it.
 */
final class LabelledMessage implements CodedMessage, ValueSource {
	private final AbstractEndpoint endpoint;
	private final int code;
	private final Object value;

	LabelledMessage(AbstractEndpoint endpoint, int code, String label) {
		this.endpoint = endpoint;
		this.code = code;
		this.value = label;
	}

	LabelledMessage(AbstractEndpoint endpoint, CodedMessage inner) {
		this.endpoint = endpoint;
		this.code = inner.getCode();
		this.value = inner;
	}

	public int getCode() {
		return code;
	}

	public Object getPayload() {
		// The message itself is the payload, so receivers reach both the value and the endpoint
		// through it.
		return this;
	}

	public Object getValue() {
		return value;
	}

	public void writeTo(TextAppender sink) {
		// Only the endpoint part is written here; the value is not written, unlike in toString.
		sink.appendText("at ").appendObject(endpoint);
	}

	public String toString() {
		return value + " at " + endpoint;
	}
}
