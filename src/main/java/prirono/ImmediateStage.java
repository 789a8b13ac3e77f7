/*
 * Stage whose start does nothing and whose getDelay reports the current wall-clock time in
 * milliseconds.
 */
package prirono;

public final class ImmediateStage extends Stage {
    public void start() {}

    @Override
    public long getDelay() {
        return SystemClock.wallClockMillis();
    }
}
