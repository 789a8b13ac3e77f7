package prirono.diagnostics;

import prirono.ComponentMarker;
import prirono.TcpFactory;
import prirono.UdpFactory;
import prirono.MetricSet;
import prirono.UnitFormatter;
import prirono.process.ProcessMonitor;
import prirono.util.CharArrayBuilder;
import prirono.util.TextAppender;
import prirono.util.xml.XmlNodeView;

/**
 * Static access to the diagnostics functions of the platform chosen by
 * {@link JdkBinder} for the running JVM.
 * 
 */
public final class Diagnostics {
    private static final Platform platform;
    static {
	// Loading this class triggers the platform binding, so a failure there makes every method here
	// fail.
	platform = JdkBinder.getPlatform();
    }
    
    /**
     * Appends a description of an exception, including its stack trace, to a
     * text sink.
     * 
     * @param out
     *            sink
     * @param x
     *            the exception
     */
    public static void logException(final TextAppender out, final Throwable x) {
	platform.logException(out, x);
    }

    /**
     * Returns stacktrace for a single thread or <code>null</code> if not
     * supported.
     */
    public static String getThreadDump(final Thread t) {
	return platform.getThreadDump(t);
    }

    /**
     * Returns a one-line summary of process and JVM metrics.
     */
    public static String getStateSummary() {
	final CharArrayBuilder out = new CharArrayBuilder();
	out.putChar('[');
	final MetricSet ps = ProcessMonitor.getInstance().getMetrics();
	// Only the first process metric goes into the summary, ahead of the JVM values.
	if (ps != null && ps.count() > 0) {
	    out.appendText(ps.name()).appendChar('.');
	    out.appendText(ps.nameAt(0)).appendChar('=');
	    // The flags are cast to int for the formatter, so only their low 32 bits take effect.
	    out.appendText(UnitFormatter.format(ps.valueAt(0), (int)ps.flagsAt(0)));
	    out.appendText(" | ");
	}
	final MetricSet p = platform.createMetrics();
	// Without JVM metrics the platform object itself is printed, which shows which binding was
	// chosen.
	if (p != null) {
	    out.appendText(p.name());

	    // The first value follows ": " and later ones ", ", giving e.g. "[jdk: heap.used=...,
	    // heap.max=...]".
	    String sep = ": ";
	    for (int k = 0, length = p.count(); k < length; k++) {
		final String n = p.nameAt(k);
		if (n == null) continue;
		final long size = p.flagsAt(k);
		// values with this flag are left out of the summary
		if ((size & 0x40000L) != 0) continue;
		final long amount = p.valueAt(k);
		// Long.MIN_VALUE marks a value as unavailable, such as when the memory bean returned no
		// usage.
		if (amount == Long.MIN_VALUE) continue;
		out.appendText(sep).appendText(n).appendChar('=');
		out.appendText(UnitFormatter.format(amount, (int)size));
		sep = ", ";
	    }
	}
	else out.appendObject(platform);
	out.appendText("]");
	return out.toString();
    }

    /**
     * Returns information about threads or <code>null</code> if not
     * supported.
     */
    public static String listThreads() {
	return platform.listThreads();
    }

    /**
     * Creates and returns the factory of Java TCP sockets.
     */
    public static TcpFactory createTcpFactory() {
	return platform.createTcpFactory();
    }

    /**
     * Creates the factory of Java UDP sockets, with buffer sizes from the configuration.
     */
    public static UdpFactory createUdpFactory(final XmlNodeView config, final int udpMode) {
	return platform.createUdpFactory(config, udpMode);
    }

    /**
     * @return current time in milliseconds
     */
    public static long getTimeMillis() {
	return platform.getTimeMillis();
    }

    /**
     * @return description of time source
     */
    public static String getTimeSource() {
	return platform.getTimeSource();
    }

    /**
     * Returns the message unchanged.
     */
    public static String identity(final String message) {
	return message;
    }

    /**
     * Delegates to {@link Platform#wrapTask(ComponentMarker)}.
     */
    public static ComponentMarker wrapTask(final ComponentMarker marker) {
	return platform.wrapTask( marker);
    }

    /**
     * Delegates to {@link Platform#getNoopRunnable(String)}.
     */
    public static  Runnable getNoopRunnable(final String tag) {
	return platform.getNoopRunnable(tag);
    }
}
