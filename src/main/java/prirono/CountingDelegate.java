/*
 * Every call other than the two reads is forwarded unchanged to the wrapped group, so the only
 * extra effect of the wrapper is on the counter. Wrappers can be stacked so that one read counts
 * into several counters. Several wrappers may also share one MutableInt, as the tunnel pumps do.
 */
package prirono;

import prirono.util.MutableInt;
import prirono.util.OctoBuffer;

/**
 * Decorates an existing {@link ChannelGroup}, adding the positive results of {@link #read(OctoBuffer)} and {@link #read(OctoBuffer, int)} to a counter.
 */
public final class CountingDelegate implements ChannelGroup {
    private ChannelGroup delegate;
    private MutableInt counter;

    public CountingDelegate(ChannelGroup delegate, MutableInt counter) {
        this.delegate = delegate;
        this.counter = counter;
    }

    @Override
    public boolean offer(Runnable task) {
        return delegate.offer(task);
    }

    @Override
    public boolean offerUrgent(Runnable task) {
        return delegate.offerUrgent(task);
    }

    @Override
    public boolean isClosed() {
        return delegate.isClosed();
    }

    @Override
    public int getCode() {
        return delegate.getCode();
    }

    @Override
    public boolean isOk() {
        return delegate.isOk();
    }

    @Override
    public boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return delegate.isDone();
    }

    @Override
    public String getMessage() {
        return delegate.getMessage();
    }

    @Override
    public Object getValue() {
        return delegate.getValue();
    }

    @Override
    public void onEvent(StatusEvent event) {
        delegate.onEvent(event);
    }

    @Override
    public void reset() {
        delegate.reset();
    }

    @Override
    public SyncTSComponent getComponent() {
        return delegate.getComponent();
    }

    @Override
    public int read(OctoBuffer payload) {
        final int count = delegate.read(payload);
        // Zero and negative results are returned but not counted, so reads returning 5, 0 and -1
        // add 5 in total.
        if (count > 0) counter.addAndGet(count);
        return count;
    }

    @Override
    public int read(OctoBuffer payload, int max) {
        // Same rule as the one-argument read; max is only passed through, so the counter grows by
        // what the delegate reports, not by max.
        final int result = delegate.read(payload,  max);
        if (result > 0) counter.addAndGet(result);
        return result;
    }

    @Override
    public void addHandler(ReadHandler task) {
        delegate.addHandler(task);
    }

    @Override
    public void removeHandler(ReadHandler task) {
        delegate.removeHandler(task);
    }

    @Override
    public boolean hasReadHandler() {
        return delegate.hasReadHandler();
    }
}
