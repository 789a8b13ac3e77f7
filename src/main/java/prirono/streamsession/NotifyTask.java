/*
 * Passes the owning pull session's selector to its hub's onEvent when run.
 */
package prirono.streamsession;

public class NotifyTask implements Runnable {
    final PullClientSession owner;

    NotifyTask(PullClientSession owner) {
        this.owner = owner;
    }

    public void run() {
        PullClientSession.getHub(this.owner).onEvent(this.owner.selector);
    }
}
