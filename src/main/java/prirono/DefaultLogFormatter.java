package prirono;

import prirono.util.CharArrayBuilder;

public final class DefaultLogFormatter extends LogFormatter implements EntryFormatter {

	public DefaultLogFormatter() {
		super();
	}

	@Override
	public final void appendRecord(Formattable obj,
			CharArrayBuilder buf, LogRecord loggable, long epochMillis) {
		// A null data value is reported as "null logged" after the description.
		if (loggable.data == null) {
			buf.appendText("Desc: ").appendText(loggable.description).appendText(
					"\nnull logged");
		} else if (loggable.data instanceof Throwable) {
			buf.appendText("Desc: ").appendText(loggable.description).appendChar('\n');
			SystemClock.appendThrowable(buf, (Throwable) loggable.data);
		} else {
			// The description heading is written only when it has text other than whitespace.
			if (loggable.description != null && loggable.description.trim().length() != 0) {
				buf.appendText(loggable.description).appendText(":\n");
			}
			appendObject(buf, loggable.data, true);
			if (loggable.autoStackTrace != null) {
				buf.appendText("\nAutoStackTrace: (Level: ").appendText(
						LogFormatter2.levelName(loggable.getLevel()))
						.appendText(")\n");
				SystemClock.appendThrowable(buf, loggable.autoStackTrace);
			}
		}
		// obj.format runs after the body in every branch, then formatEntry closes the record.
		obj.format(buf);
		LogFormatter2.formatEntry(obj, buf, loggable.formatterName, loggable.timeStamp,
				loggable.getLevel());
	}

	@Override
	public final void appendSender(Formattable obj,
			CharArrayBuilder buf, SenderMessage loggable) {
		// Only length 6 writes text. The level name is placed directly in front of the message
		// with no separator between them.
		switch (loggable.getLength()) {
		case 6:
			String date = LogFormatter2.levelName(loggable.getLevel());
			buf.appendText("Sender Msg: ").appendText(date).appendText(
					"Busy loop detected. Turns off logs");
			break;
		default:
			break;
		}
	}

}
