package prirono.streamsession;

/**
 * The option is passed to addPushParam on the push session, for the ingest child, not to
 * addPushOption as octolink options are.
 */
public class SetMediaSourceUrlTask implements Runnable {
    final StreamPusher pusher;
    private final String optionName;
    private final String optionValue;

    SetMediaSourceUrlTask(StreamPusher pusher, String optionName, String optionValue) {
        this.pusher = pusher;
        this.optionName = optionName;
        this.optionValue = optionValue;
    }

    public void run() {
        StreamPusher.getOctoPusher(this.pusher).log(new StringBuilder("Setting media source url option ").append(this.optionName).append(" to ").append(this.optionValue).toString(), 15, "stmpush");
        StreamPusher.getOctoPusher(this.pusher).addPushParam(this.optionName, this.optionValue);
    }
}
