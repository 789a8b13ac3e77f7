package prirono;

import prirono.util.CharArrayBuilder;

/**
 * Turns a log entry into text.
 */
public interface EntryFormatter {
	/**
	 * The time is passed separately from the entry; the console logger passes the record's
	 * timestamp.
	 */
	void dispatch(Formattable lw, CharArrayBuilder buf, SizedValue entry, long epochDate);
}
