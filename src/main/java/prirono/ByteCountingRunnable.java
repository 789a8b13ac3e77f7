package prirono;

import prirono.util.MutableInt;

/**
 * Adds the bytes read by {@code reader} to {@code counter}, then runs {@code inner}.
 */
public final class ByteCountingRunnable implements Runnable {
    private Runnable inner;
    private MutableInt counter;
    private SourceReader reader;

    /**
     * The count is read when run, not here, so it includes bytes read up to that moment.
     */
    public ByteCountingRunnable( Runnable inner, MutableInt counter,
            SourceReader reader) {
        this.reader = reader;
        this.inner = inner;
        this.counter = counter;
    }

    /**
     * The byte count is narrowed to int before it is added, so counts past Integer.MAX_VALUE wrap
     * around.
     */
    @Override
    public void run() {
        counter.addAndGet((int) reader.getBytesRead());
        inner.run();
    }
}
