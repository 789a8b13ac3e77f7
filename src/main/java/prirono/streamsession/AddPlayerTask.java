package prirono.streamsession;

/**
 * Queued task that hands the media player's id, name, version and reporting choices to the core
 * unchanged, in the same order.
 */
public class AddPlayerTask implements Runnable {
    final PrironoSystem owner;
    private final String id;
    private final String name;
    private final String version;
    private final String streamSignals;
    private final boolean reportBuffering;
    private final boolean reportDropped;

    /**
     * Package-private, so these tasks are created within this package only.
     */
    AddPlayerTask(PrironoSystem owner, String id, String name, String version, String streamSignals, boolean reportBuffering, boolean reportDropped) {
        this.owner = owner;
        this.id = id;
        this.name = name;
        this.version = version;
        this.streamSignals = streamSignals;
        this.reportBuffering = reportBuffering;
        this.reportDropped = reportDropped;
    }

    /**
     * owner.core is read when the task runs, not when it is created.
     */
    public void run() {
        this.owner.core.addUserPlayer(this.id, this.name, this.version, this.streamSignals, this.reportBuffering, this.reportDropped);
    }
}
