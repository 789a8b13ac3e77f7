package prirono.streamsession;

/**
 * Sets status 3, which lies outside the constants named in StreamHandle.
 */
public class SetStatusTask implements Runnable {
    final StreamPlayer owner;

    SetStatusTask(StreamPlayer owner) {
        this.owner = owner;
    }

    public void run() {
        StreamPlayer.getStream(this.owner).setStatus((byte)3);
    }
}
