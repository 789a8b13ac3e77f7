package prirono;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import prirono.util.CharArrayBuilder;

/**
 * Formats each record and writes it to the console and to the file at the log path, as the
 * config says. The config is read on every record, so a merge into it takes effect at once.
 */
final class ConsoleLogger implements LogSink {
	private final EntryFormatter formatter;
	private final LogConfig config;
	private String filePath;
	private OutputStream file;

	ConsoleLogger(EntryFormatter formatter, LogConfig config) {
		this.formatter = formatter;
		this.config = config;
	}

	public void log(LogRecord r) {
		// Bit n of the mask hides the records of severity n.
		int severity = r.level & 0x7f;
		// Severities of 64 and up are never hidden, and a null mask hides nothing.
		if (config.mask != null && severity < 64 && (config.mask >>> severity & 1) != 0) return;
		CharArrayBuilder buf = new CharArrayBuilder(128);
		formatter.dispatch(Formattable.NONE, buf, r, r.timestamp);
		String text = buf.toString();
		// A null flag counts as off, as with the other Boolean settings.
		if (Boolean.TRUE.equals(config.console)) {
			(Boolean.TRUE.equals(config.noStdout) ? System.err : System.out).print(text);
		}
		OutputStream out = openFile();
		if (out != null) {
			try {
				// FileOutputStream is unbuffered, so each record reaches the file as it is
				// written, in UTF-8.
				out.write(text.getBytes("UTF-8"));
			} catch (IOException e) {
				System.err.println("Log file " + filePath + " failed: " + e);
				// filePath is kept, so the file stays unused until the configured path changes.
				file = null;
			}
		}
	}

	/** Opens the file when the path changes; a directory (the default ".") holds no lines. */
	private OutputStream openFile() {
		String path = Boolean.TRUE.equals(config.fileEnabled) ? config.logPath : null;
		// Reopens only when the path differs from the last one, including a change to or from
		// null.
		if (path == null ? filePath != null : !path.equals(filePath)) {
			close();
			filePath = path;
			if (path != null && !new File(path).isDirectory()) {
				try {
					// true appends to an existing file rather than truncating it.
					file = new FileOutputStream(path, true);
				} catch (IOException e) {
					System.err.println("Cannot open log file " + path + ": " + e);
				}
			}
		}
		return file;
	}

	private void close() {
		if (file == null) return;
		try {
			file.close();
		} catch (IOException e) {
			// nothing more to write to
		}
		file = null;
	}

	/**
	 * Only the console is flushed, since file writes are not buffered.
	 */
	public void flush() {
		System.out.flush();
		System.err.flush();
	}
}
