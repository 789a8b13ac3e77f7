/*
 * Log handler that numbers each entry under one lock and builds a LogRecord with the clock, thread
 * names and the first line of the description. It writes that record to a ConsoleLogger sink under
 * a separate send lock. applyConfig merges into the LogConfig the sink was built with, and start
 * only stores the application's log child node.
 */
package prirono;

import prirono.util.TextUtil;
import prirono.util.xml.XmlNodeView;

/** Log handler that passes every entry to an underlying {@link prirono.ConsoleLogger}.
 */
public final class SimpleLogger implements LogHandler {
	public void applyConfig(LogConfig newParms) {
		if (newParms != null) logSource.merge(newParms);
	}

	public void start(XmlApplication app) {
		Log.recordWithLevel("SimpleLogInstance started", 20, "SLogInst");
		if (app == null) return;
		XmlNodeView config = app.getXmlView();
		if (config == null) return;
		XmlNodeView log = config.findChild("log", (XmlNodeView) null);
		if (log == null) return;
		this.logView = log;
	}

	public void flushSink() {
		synchronized(this.lock) {sink.flush();}
	}
	public void flush() {flushSink();}

	private void dispatch(LogRecord r) {
		synchronized (sendLock) {sink.log(r);}
	}

	/** Records a log entry. */
	public void log(Object sender, String classifier, int noticeCode, String description) {
		// The low seven bits are the severity and bit 0x80 is a separate flag, so code 0x85 gives
		// severity 5 and forces a cause.
		int severity = noticeCode & 0x7f;
		long tag;
		synchronized(lock) {
			// The tag is taken before the enabled test, so a skipped entry still uses up a number.
			tag = sequence++;
			if (!enabled) return;
		}
		LogRecord event = new LogRecord(OctoClock.DEFAULT_CLOCK, tag, TextUtil.firstLine(OctoThread.currentThreadName()), TextUtil.firstLine(OctoThread.currentName()), sender, TextUtil.firstLine(description), classifier, noticeCode);

		if (severity < 10 && event.cause == null || (noticeCode & 0x80) == 128) {
			// attach a cause to severe entries without one, or when bit 0x80 asks for it
			event.cause = new AbortSignal();
		}
		dispatch(event);
	}

	private final SyncPoint lock = SyncPoint.of(this),
	                        sendLock = SyncPoint.of(this,"send");
	private final LogConfig logSource = LogConfig.defaults();
	// configuration values
	private XmlNodeView logView = null;
	private long sequence = 0;
	private final EntryFormatter formatter = new DefaultLogFormatter();
	private final LogSink sink = new ConsoleLogger(formatter,logSource);
	private boolean enabled = true;
}
