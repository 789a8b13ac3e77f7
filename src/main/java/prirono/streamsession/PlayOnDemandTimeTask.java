/*
 * Logs the on-demand media time call, then starts a play session on the context with the byte 5
 * and the given position, in that order.
 */
package prirono.streamsession;

public class PlayOnDemandTimeTask implements Runnable {
    final Stream owner;
    private final long position;

    PlayOnDemandTimeTask(Stream owner, long position) {
        this.owner = owner;
        this.position = position;
    }

    public void run() {
        this.owner.context.log(new StringBuilder("playOndemandMediaTimePosition(").append(this.position).append(") called").toString(), 15, "stmplw");
        this.owner.context.startPlaySession((byte)5, this.position);
    }
}
