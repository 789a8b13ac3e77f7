package prirono.diagnostics;

import prirono.ComponentMarker;
import prirono.TcpFactory;
import prirono.UdpFactory;
import prirono.OctoThread;
import prirono.MetricSet;
import prirono.util.Runnables;
import prirono.util.TextAppender;
import prirono.util.xml.XmlNodeView;

/**
 * Base class of the Java version-specific classes that provide diagnostics
 * functionality such as exception logging.
 * 
 * The plug-in methods return <code>null</code> to indicate that the
 * functionality is not available.
 * 
 */
public abstract class Platform {

    /**
     * Creates and returns the factory of Java TCP sockets.
     */
    public TcpFactory createTcpFactory() {
	// Null means no TCP factory is available; subclasses override this to supply one.
	return null;
    }

    /**
     * Creates the factory of Java UDP sockets, with buffer sizes from the configuration.
     */
    public UdpFactory createUdpFactory(final XmlNodeView config, final int udpMode) {
	return null;
    }

    /**
     * 
     * @return current time in milliseconds, maybe relative to some start
     *         time.
     */
    public long getTimeMillis() {
	// Wall-clock time can jump when the system clock is changed; subclasses may use a monotonic
	// source instead.
	return System.currentTimeMillis();
    }

    /**
     * @return description of the current time source.
     */
    public String getTimeSource() {
	return "System.currentTimeMillis()";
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
    public abstract void logException(TextAppender out, Throwable x);

    /**
     * Returns stacktrace for a single thread or <code>null</code> if not
     * supported.
     */
    public String getThreadDump(final Thread t) {
	return null;
    }

    /**
     * Returns information about threads, by default as listed by
     * {@link OctoThread}.
     */
    public String listThreads() {
	// Subclasses may return null here, so callers must handle a missing result.
	return OctoThread.listThreads();
    }

    /**
     * Returns JVM metrics or <code>null</code> if not available.
     */
    public MetricSet createMetrics() {
	return null;
    }

    /**
     * Always returns <code>null</code>.
     */
    public final ComponentMarker wrapTask(final ComponentMarker cmd) {
	// Final, so no platform can supply a wrapper; callers always get null.
	return null;
    }

    /**
     * Returns a runnable that does nothing; the tag is ignored.
     */
    public final Runnable getNoopRunnable(final String tag) {
	// Final, so every platform shares the same no-op runnable whatever tag is passed.
	return Runnables.NO_OP;
    }
}
