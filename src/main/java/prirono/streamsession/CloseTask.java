/*
 * When run, looks up the owner's stream handle and sets its status to closed.
 */
package prirono.streamsession;

public class CloseTask implements Runnable {

    final AbstractStreamPlayer owner;

    CloseTask(AbstractStreamPlayer owner) {
        this.owner = owner;
    }

    public void run() {
        AbstractStreamPlayer.getHandle(owner).setStatus(StreamHandle.STATUS_CLOSED);
    }

}
