/*
 * Formats a log record as text. A null payload or a throwable payload gets a "Desc:" line with the
 * source, plus the stack trace for a throwable. Any other payload is written through appendObject
 * after an optional source heading, followed by the stack trace of an attached cause. The header
 * from LogHeader.formatEntry is added after obj.format.
 */
package prirono;

import prirono.util.CharArrayBuilder;
import prirono.util.DateFormats;

public final class DefaultLogFormatter extends LogFormatter implements EntryFormatter {

	public DefaultLogFormatter() {
		super();
	}

	@Override
	public final void appendRecord(Formattable obj,
			CharArrayBuilder buf, LogRecord loggable, long epochMillis) {
		if (loggable.payload == null) {
			buf.appendText("Desc: ").appendText(loggable.source).appendText(
					"\nnull logged");
		} else if (loggable.payload instanceof Throwable) {
			buf.appendText("Desc: ").appendText(loggable.source).appendChar('\n');
			SystemClock.appendThrowable(buf, (Throwable) loggable.payload);
		} else {
			// A source that is null or only whitespace is left out; for example "  " prints no
			// heading.
			if (loggable.source != null && loggable.source.trim().length() != 0) {
				buf.appendText(loggable.source).appendText(":\n");
			}
			appendObject(buf, loggable.payload, true);
			if (loggable.cause != null) {
				buf.appendText("\nAutoStackTrace: (Level: ").appendText(
						LogHeader.levelName(loggable.level))
						.appendText(")\n");
				SystemClock.appendThrowable(buf, loggable.cause);
			}
		}
		obj.format(buf);
		LogHeader.formatEntry(obj, buf, loggable.tag, DateFormats.formatFull(epochMillis),
				loggable.level);
	}

	@Override
	public final void appendSender(Formattable obj,
			CharArrayBuilder buf, SenderMessage loggable) {
		// Only length 6 produces text; every other length appends nothing.
		switch (loggable.getLength()) {
		case 6:
			String date = LogHeader.levelName(loggable.getLevel());
			buf.appendText("Sender Msg: ").appendText(date).appendText(
					"Busy loop detected. Turns off logs");
			break;
		default:
			break;
		}
	}

}
