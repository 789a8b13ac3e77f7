package prirono;

/**
 * Output stage that takes finished log records.
 */
public interface LogSink {
	/**
	 * Receives one finished record per call.
	 */
	void log(LogRecord r);

	void flush();
}
