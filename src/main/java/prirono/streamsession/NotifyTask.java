package prirono.streamsession;

/**
 * Passes the owner's current state to its listener.
 */
public class NotifyTask implements Runnable {
    final PullSession2 owner;

    NotifyTask(PullSession2 owner) {
        this.owner = owner;
    }

    public void run() {
        PullSession2.getHub(this.owner).onEvent(this.owner.selector);
    }
}
