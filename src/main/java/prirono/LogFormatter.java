/*
 * Turns log entries into text in a CharArrayBuilder. dispatch chooses a handler by entry code: 3
 * for records, 4 for intervals, 6 for sender messages, 7 for markers and 9 for notes. Codes 5, 8
 * and 12 produce nothing, and any other code writes an "Unknown" line. Here only appendObject does
 * real work; appendRecord and appendSender are empty overridable hooks, and the interval, marker
 * and note handlers are final and empty.
 */
package prirono;

import prirono.util.CharArrayBuilder;
import prirono.util.TextAppender;
import prirono.util.TextSink;

/**
 * Base formatter that turns loggable entries into text.
 */
public class LogFormatter implements EntryFormatter {

    /**
     * Appends any object as text and trims surrounding whitespace when trim is true; a null object
     * becomes "(null)" and is never trimmed.
     */
    protected final TextAppender appendObject(CharArrayBuilder buf, Object o, boolean trim) {
        if (o == null) {
            return buf.appendText("(null)");
        }
        if (o instanceof String) {
            if (trim) {
                return buf.appendText(((String) o).trim());
            } else {
                return buf.appendText((String) o);
            }
        } else {
            try {
                if (o instanceof TextSink) {
                    // Records where the sink's output starts, so that trimFrom trims only what
                    // this object wrote and not earlier text in the buffer.
                    int start = buf.getLength();
                    ((TextSink) o).appendTo(buf);
                    if (trim) {
                        buf.trimFrom(start);
                    }
                    return buf;
                } else {
                    // Other objects go through String.valueOf, so their toString decides the text.
                    String s = String.valueOf(o);
                    if (trim) {
                        return buf.appendText(s.trim());
                    } else {
                        return buf.appendText(s);
                    }
                }
            } catch (Throwable t) {
                // A failure inside toString or appendTo is caught, so the entry is still produced,
                // and the failure is written into the buffer between star lines.
                buf.appendText("\n\n******\nWe got a throwable while logging an object:\n");
                // For an OutOfMemoryError only "OOM" is written, and no stack trace string is
                // built.
                if (t instanceof OutOfMemoryError) {
                    buf.appendText("OOM");
                } else {
                    buf.appendText(SystemClock.stackTraceString(t));
                }
                buf.appendText("******\n\n");
                return buf;
            }
        }
    }

    public void appendRecord(Formattable obj, CharArrayBuilder buf, LogRecord loggable, long epochDate) {
    }

    public final void appendInterval(CharArrayBuilder buf, IntervalEntry intervalid, long intervalTag) {
    }

    public void appendSender(Formattable obj, CharArrayBuilder buf, SenderMessage loggable) {
    }

    public final void appendMarker(CharArrayBuilder buf, MarkerEntry marker) {
    }

    public final void appendNote(CharArrayBuilder buf, NoteEntry note) {
    }

    public final void dispatch(Formattable lw, CharArrayBuilder buf, SizedValue entry, long epochDate) {
        switch (entry.getCode()) {
        case 3:
            appendRecord(lw, buf, (LogRecord) entry, epochDate);
            return;
        case 4:
            appendInterval(buf, (IntervalEntry) entry, epochDate);
            return;
        case 5:
            // Not formatted here.
            return;
        case 6:
            appendSender(lw, buf, (SenderMessage) entry);
            return;
        case 7:
            appendMarker(buf, (MarkerEntry) entry);
            return;
        case 8:
            // Not formatted here.
            return;
        case 9:
            appendNote(buf, (NoteEntry) entry);
            return;
        case 12:
            // Not formatted here.
            return;
        default:
            // For example, code 10 writes "Unknown ILoggable class 10" followed by a header tagged
            // nullFormater.
            buf.appendText("Unknown ILoggable class ").appendInt(entry.getCode());
            LogHeader.formatEntry(lw, buf, "nullFormater", "", entry.getSize());
            return;
        }
    }
}
