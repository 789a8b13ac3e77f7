package prirono;

import prirono.util.MutableInt;

/**
 * Adds the bytes read by {@code readOp} to {@code timer}, then runs {@code inner}.
 */
public final class TimedRunnable implements Runnable {
    private Runnable inner;
    private MutableInt timer;
    private SourceReader readOp;

    public TimedRunnable( Runnable innerMethod, MutableInt timer,
            SourceReader readFixerMethod) {
        this.readOp = readFixerMethod;
        this.inner = innerMethod;
        this.timer = timer;
    }

    /**
     * The byte count is narrowed to int before it is added, so counts past Integer.MAX_VALUE wrap
     * around.
     */
    @Override
    public void run() {
        timer.addAndGet((int) readOp.getBytesRead());
        inner.run();
    }
}
