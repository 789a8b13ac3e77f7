/*
 * Logs the option through the static Log recorder rather than through the push session's own log,
 * then adds the name and value as a push option on the pusher's session.
 */
package prirono.streamsession;

public class SetOctolinkOptionTask implements Runnable {
    final StreamPusher pusher;
    private final String optionName;
    private final String optionValue;

    SetOctolinkOptionTask(StreamPusher pusher, String optionName, String optionValue) {
        this.pusher = pusher;
        this.optionName = optionName;
        this.optionValue = optionValue;
    }

    public void run() {
        prirono.Log.recordWithLevel(new StringBuilder("Setting octolink option ").append(this.optionName).append(" to ").append(this.optionValue).toString(), 15, "stmpush");
        StreamPusher.getOctoPusher(this.pusher).addPushOption(this.optionName, this.optionValue);
    }
}
