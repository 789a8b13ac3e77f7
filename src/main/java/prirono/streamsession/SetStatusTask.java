package prirono.streamsession;

/**
 * Sets status 3, which lies outside the constants named in StreamSuperClass.
 */
public class SetStatusTask implements Runnable {
    final StreamBase owner;

    SetStatusTask(StreamBase owner) {
        this.owner = owner;
    }

    public void run() {
        StreamBase.statusOf(this.owner).setStatus((byte)3);
    }
}
