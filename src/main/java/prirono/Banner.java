/*
 * Writes one fixed header text, followed by the platform line separator, into a text appender.
 */
package prirono;

import prirono.util.TextAppender;

public final class Banner {
	public static void writeHeader(TextAppender sink) {
		sink.appendText("(Deobfuscation file: android-sdk-1410300@v326.map)");
		sink.appendText(System.getProperty("line.separator"));
	}
}
