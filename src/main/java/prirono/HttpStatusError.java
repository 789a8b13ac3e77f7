package prirono;

import prirono.util.TextAppender;
import prirono.util.TextSink;

public final class HttpStatusError implements TextSink, StatusCoded, ValueSource {
    private final int statusCode;
    private final int code;
    private final Object payload;
    private final String message;

    /**
     * Extracts the first status code from an object that is {@link
     * StatusCoded} or a {@link ValueSource} whose value can recursively
     * be unpacked in the same way.
     * @param object A status code or wrapper.
     * @return An HTTP status code, or 0.
     */
    public static int statusCodeOf(Object object) {
        StatusCoded status = findStatusCoded(object);
        return status != null ? status.getStatusCode() : 0;
    }

    /**
     * Extracts the first status coded object in the {@link ValueSource} tree
     * that is {@code value} or reachable from {@code value}'s payload.
     * @param value A status code or wrapper.
     * @return A status code, or {@code null}.
     */
    public static StatusCoded findStatusCoded(final Object value) {
        // Unwraps ValueSource values until a StatusCoded is found; returns null at the first value
        // that is neither.
        Object wrapped = value;
        while (!(wrapped instanceof StatusCoded)) {
            if (wrapped instanceof ValueSource)
                wrapped = ((ValueSource) wrapped).getValue();
            else
                return null;
        }
        return (StatusCoded) wrapped;
    }

    public static CodedMessage wrap(int code, Object payload) {
        return wrap(code, null, payload);
    }

    /**
     * StatusEvents go to the event overload. Payloads that already carry a status code are kept:
     * CodedMessages are returned as they are, anything else is wrapped in 40099. Only payloads
     * without a status code get a new HttpStatusError.
     */
    public static CodedMessage wrap(int code, String message, Object payload) {
        if (payload instanceof StatusEvent)
            return wrap(code, message, (StatusEvent) payload);
        else if (statusCodeOf(payload) != 0) {
            if (payload instanceof CodedMessage) {
                return (CodedMessage) payload;
            } else {
                return new StatusResult(40099, payload);
            }
        } else
            return new HttpStatusError(code, message, payload);
    }

    public static StatusEvent wrap(int statusCode, String message,
            StatusEvent event) {
        final Object payload = event.getValue();
        // An event whose value already carries a status code is returned unchanged.
        if (statusCodeOf(payload) != 0) return event;
        return event.replaceWith(new HttpStatusError(statusCode, message, payload));
    }

    public HttpStatusError(int statusCode, String message, Object value) {
        this.statusCode = statusCode;
        this.message = message;
        // A CodedMessage is unwrapped to its payload and keeps its code, except that an ok payload
        // becomes 40099, so the wrapper never reads as success.
        if (value instanceof CodedMessage) {
        	final CodedMessage coded = (CodedMessage) value;
        	this.payload = coded.getPayload();
        	if (payload == StandardStatus.okStatus)
                this.code = 40099;
        	else
        		this.code = coded.getCode();
        } else {
        	this.payload = value;
        	this.code = 40099;
        }
    }

    @Override
    public int getCode() {
        return this.code;
    }

    /**
     * Returns itself so that findStatusCoded can find the status code.
     */
    @Override
    public Object getPayload() {
        return this;
    }

    @Override
    public Object getValue() {
        return payload;
    }

    @Override
    public TextAppender appendTo(TextAppender dest) {
        return dest.appendObject(payload);
    }

    @Override
    public void writeTo(TextAppender sink) {
        sink.appendText("(suggest HTTP status ").appendInt(statusCode)
                .appendText(")");
    }

    @Override
    public String toString() {
        return String.valueOf(payload);
    }

	public int getStatusCode() {
		return statusCode;
	}
}
