/*
 * Logs the live-time call, then starts a play session on the stream context with the byte 3 and
 * the given time.
 */
package prirono.streamsession;

public class PlayLiveTimeTask implements Runnable {
    final Stream owner;
    private final long time;

    PlayLiveTimeTask(Stream owner, long time) {
        this.owner = owner;
        this.time = time;
    }

    public void run() {
        this.owner.context.log(new StringBuilder("playLiveTimePosition(").append(this.time).append(") called").toString(), 15, "stmplw");
        this.owner.context.startPlaySession((byte)3, this.time);
    }
}
