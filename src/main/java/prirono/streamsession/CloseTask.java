package prirono.streamsession;

/**
 * Deferred task that marks the owner's public object with status 5, which reportStatus shows as
 * closed.
 */
public class CloseTask implements Runnable {

    final StreamSuperClass owner;

    CloseTask(StreamSuperClass owner) {
        this.owner = owner;
    }

    public void run() {
        StreamSuperClass.publicObject(owner).setStatus((byte) 5);
    }

}
