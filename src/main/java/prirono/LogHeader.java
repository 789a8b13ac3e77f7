package prirono;

import prirono.util.CharArrayBuilder;

/**
 * Level names and the header of a formatted entry.
 */
public final class LogHeader {
	/** The low 7 bits are the severity; lower is more severe. */
	public static String levelName(int level) {
		int s = level & 0x7f;
		// Example: level 0x8c has severity 12, so it is named WARN. Severities of 20 and above are
		// DEBUG.
		return s < 10 ? "ERROR" : s < 15 ? "WARN" : s < 20 ? "INFO" : "DEBUG";
	}

	/**
	 * Called once the body is in buf: puts the header in front of it and ends the line.
	 */
	public static void formatEntry(Formattable lw, CharArrayBuilder buf, String name, String timeStamp, int level) {
		CharArrayBuilder head = new CharArrayBuilder(64);
		head.appendText(timeStamp).appendChar(' ').appendText(levelName(level)).appendChar(' ').appendText(name).appendText(": ");
		// The header goes in at index 0, ahead of the body already in buf.
		buf.insertBuilder(0, head);
		buf.appendChar('\n');
	}
}
