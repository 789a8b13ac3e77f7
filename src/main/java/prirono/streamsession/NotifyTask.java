package prirono.streamsession;

/**
 * Passes the owner's current state to its listener.
 */
public class NotifyTask implements Runnable {
    final PlayProcess owner;

    NotifyTask(PlayProcess owner) {
        this.owner = owner;
    }

    public void run() {
        PlayProcess.listenerOf(this.owner).onChange(this.owner.state);
    }
}
