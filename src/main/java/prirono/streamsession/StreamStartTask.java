package prirono.streamsession;

/**
 * Queued task that hands all the stream parameters to the core unchanged, in the same order,
 * including autoStart and loop.
 */
public class StreamStartTask implements Runnable {
    final PrironoSystem owner;
    private final String streamName;
    private final String streamUrl;
    private final String streamKey;
    private final String streamOptions;
    private final boolean autoStart;
    private final boolean loop;

    StreamStartTask(PrironoSystem owner, String streamName, String streamUrl, String streamKey, String streamOptions, boolean autoStart, boolean loop) {
        this.owner = owner;
        this.streamName = streamName;
        this.streamUrl = streamUrl;
        this.streamKey = streamKey;
        this.streamOptions = streamOptions;
        this.autoStart = autoStart;
        this.loop = loop;
    }

    public void run() {
        this.owner.core.addUserPlayer(this.streamName, this.streamUrl, this.streamKey, this.streamOptions, this.autoStart, this.loop);
    }
}
