package prirono.streamsession;

/**
 * Seeks on demand by a per-mille position, using seek mode 6.
 */
public class PlayOnDemandPermilTask implements Runnable {
    final Stream owner;
    private final int permil;

    PlayOnDemandPermilTask(Stream owner, int permil) {
        this.owner = owner;
        this.permil = permil;
    }

    public void run() {
        Stream.getPlaySession(this.owner).logMessage(new StringBuilder("playOndemandPermilPosition(").append(this.permil).append(") called").toString(), 15, "stmplw");
        Stream.getPlaySession(this.owner).seek((byte)6, this.permil);
    }
}
