/*
 * Supplies JVM diagnostics from the java.lang.management beans: two static initializers probe the
 * memory bean and, only when it works, gather the garbage collector beans, and these shared
 * statics back the JdkMetrics objects returned by createMetrics. Time readings come from
 * System.nanoTime relative to a per-instance start, with the last reading kept for getTimeSource.
 * Thread dumps format the stack trace of one thread or of every thread the thread bean reports.
 */
package prirono.diagnostics;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.List;

import prirono.Log;
import prirono.MetricSet;

/**
 * Platform using the <code>java.lang.management</code> beans for metrics
 * and thread dumps.
 * 
 */
public class Jdk15Platform extends StandardPlatform {
    static final MemoryMXBean memoryBean;
    static GarbageCollectorMXBean[] gcBeans;

    private long start, lastNow;

    static {
	MemoryMXBean b = ManagementFactory.getMemoryMXBean();
	if (b == null) {
	    Log.recordWithLevel("Could not load memorymxbean", 5, "JDK15");
	} else {
	    // Calling the non-heap usage once at load detects a bean that cannot report it, so
	    // JdkMetrics never meets this exception later; such a bean is dropped.
	    try {
		b.getNonHeapMemoryUsage();
	    } catch (final UnsupportedOperationException x) {
		Log.recordWithLevel("memorymxbean threw UnsupportedOperationException. It is disabled.", 5, "JDK15");
		b = null;
	    }
	}
	memoryBean = b;
    }

    static {
	// Runs after the block above, so memoryBean is already set; with no usable memory bean the
	// collector list is never fetched and gcBeans stays empty.
	final List<GarbageCollectorMXBean> lst = (memoryBean == null) ? null
		: ManagementFactory.getGarbageCollectorMXBeans();
	if (lst == null) gcBeans = new GarbageCollectorMXBean[0];
	else {
	    gcBeans = new GarbageCollectorMXBean[lst.size()];
	    lst.toArray(gcBeans);
	}
    }

    {
	// A reading below the threshold leaves start at zero; otherwise times count from this
	// instance's construction.
	final long now = System.nanoTime();
	start = (now < 1152921504606846976L) ? 0 : now;
    }

    /**
     * @return current time in milliseconds
     */
    @Override
    public final long getTimeMillis() {
	// Stores the elapsed nanoseconds for getTimeSource, then truncates to milliseconds, so
	// 2,999,999 ns gives 2.
	final long now = System.nanoTime();
	lastNow = now - start;
	return lastNow / 1000000L;
    }

    @Override
    public final String getTimeSource() {
	return new StringBuilder("System.nanoTime(last=").append(lastNow)
		.append(",now=").append(System.nanoTime() - start).append(")").toString();
    }
    
    @Override
    public final MetricSet createMetrics() {
	return (memoryBean == null) ? null : new JdkMetrics();
    }

    /**
     * Returns stacktrace for a single thread.
     */
    @Override
    public final String getThreadDump(final Thread t) {
	final StackTraceElement[] stel = t.getStackTrace();
	final StringBuffer buf = new StringBuffer();
	buf.append("Stacktrace for thread: ").append(t.getName()).append('(').append(t.getId()).append(") in state ").append(
		t.getState()).append(" with (Java) priority ").append(t.getPriority()).append('\n');

	buf.append(formatStackTrace(stel));
	return buf.toString();
    }

    /**
     * Returns a dump of all threads known to the JVM.
     */
    @Override
    public final String listThreads() {
	final ThreadMXBean mx = ManagementFactory.getThreadMXBean();
	// Integer.MAX_VALUE asks for the full stack depth; threads that end between the two calls
	// yield null entries, which formatThreadInfos skips.
	return formatThreadInfos(mx.getThreadInfo(mx.getAllThreadIds(),
		Integer.MAX_VALUE));
    }

    /**
     * Describes a single <code>ThreadInfo</code>.
     */
    public static String formatThreadInfo(final ThreadInfo ti) {
	final StringBuffer buf = new StringBuffer();

	buf.append("Thread: ").append(ti.getThreadName()).append('(').append(ti.getThreadId()).append(")\n");

	buf.append(" Waiting for: ").append(ti.getLockName()).append(" owned by ").append(ti.getLockOwnerName()).append('(').append(
		ti.getLockOwnerId()).append(")\n");

	buf.append(" State: ").append(ti.getThreadState()).append('\n');
	buf.append(" Stacktrace:\n");

	buf.append(formatStackTrace(ti.getStackTrace()));
	buf.append('\n');

	return buf.toString();
    }

    private static String formatThreadInfos(final ThreadInfo[] tis) {
	final StringBuffer buf = new StringBuffer();

	for (int idx = 0; idx < tis.length; idx++) {
	    if (tis[idx] != null) {
		buf.append(formatThreadInfo(tis[idx]));
	    }
	}
	return buf.toString();
    }

    public static String formatStackTrace(final StackTraceElement[] stel) {
	// Presized at 64 chars per frame; an empty trace gives an empty string.
	final StringBuffer buf = new StringBuffer(64 * stel.length);
	for (int idx = 0; idx < stel.length; idx++) {
	    buf.append("\tat ").append(stel[idx]).append('\n');
	}
	return buf.toString();
    }
}
