/*
 * Logs the on-demand permil call, then starts a play session on the stream context with the byte 6
 * and the stored permil value.
 */
package prirono.streamsession;

public class PlayOnDemandPermilTask implements Runnable {
    final Stream owner;
    private final int permil;

    PlayOnDemandPermilTask(Stream owner, int permil) {
        this.owner = owner;
        this.permil = permil;
    }

    public void run() {
        this.owner.context.log(new StringBuilder("playOndemandPermilPosition(").append(this.permil).append(") called").toString(), 15, "stmplw");
        this.owner.context.startPlaySession((byte)6, this.permil);
    }
}
