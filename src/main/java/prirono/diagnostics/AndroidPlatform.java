package prirono.diagnostics;

/**
 * Android platform with a clock based on {@link System#nanoTime()}.
 * 
 */
public final class AndroidPlatform extends StandardPlatform {
    /**
     * Both are in nanoseconds.
     */
    private long start, lastNow;

    public AndroidPlatform() {
	// The bound is 2^60 ns.
	final long now = System.nanoTime();
	// A small nanoTime reading is used as is, so times count from the clock's own origin; a large
	// one becomes the start, keeping differences small and positive.
	start = (now < 1152921504606846976L) ? 0 : now;
    }

    /**
     * @return current time in milliseconds
     */
    @Override
    public long getTimeMillis() {
	final long now = System.nanoTime();
	// Kept so getTimeSource can show the last reading next to the current one.
	lastNow = now - start;
	// Division truncates: 2,500,000 ns since start gives 2 ms.
	return lastNow / 1000000L;
    }
    
    @Override
    public String getTimeSource() {
	// Both readings are in nanoseconds. last is 0 until the first getTimeMillis.
	return new StringBuilder("System.nanoTime(last=").append(lastNow)
		.append(",now=").append(System.nanoTime() - start).append(")").toString();
    }

    /**
     * Returns stacktrace for a single thread.
     */
    @Override
    public String getThreadDump(final Thread t) {
	final StackTraceElement[] stel = t.getStackTrace();
	final StringBuffer buf = new StringBuffer();
	// A header line with name(id), state and priority, then one tab-indented line per frame.
	buf.append("Stacktrace for thread: ").append(t.getName()).append('(').append(
		t.getId()).append(") in state ").append(t.getState()).append(" with (Java) priority ").append(
		t.getPriority()).append('\n');
	buf.append(formatStackTrace(stel));
	return buf.toString();
    }

    /**
     * Not supported; returns <code>null</code>.
     */
    @Override
    public String listThreads() {
	// Overrides the default thread listing, so callers of listThreads get null on this platform.
	return null;
    }

    public static String formatStackTrace(final StackTraceElement[] stel) {
	// Sized at 64 characters per frame to avoid growing the buffer for typical traces.
	final StringBuffer buf = new StringBuffer(64 * stel.length);
	for (int idx = 0; idx < stel.length; idx++) {
	    buf.append("\tat ").append(stel[idx]).append('\n');
	}
	return buf.toString();
    }
}
