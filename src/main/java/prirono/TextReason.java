/*
 * Copies another operation's code and value at construction and keeps them with a note; writeTo
 * emits the note alone, while toString joins note and value.
 */
package prirono;

import prirono.util.TextAppender;

/**
 * The status of another operation with a note attached.
 */
public final class TextReason implements CodedMessage, ValueSource {
	private final int code;
	private final Object value;
	private final String text;

	TextReason(OperationStatus result, String text) {
		this.code = result.getCode();
		this.value = result.getValue();
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public Object getPayload() {
		// The payload is this object itself, not the copied value.
		return this;
	}

	public Object getValue() {
		return value;
	}

	public void writeTo(TextAppender sink) {
		sink.appendText(text);
	}

	public String toString() {
		return text + ": " + value;
	}
}
