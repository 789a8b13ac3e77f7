package prirono;

/**
 * Closes {@code target} if it is still the owner's current selector.
 */
public class RemoveTask implements Runnable {
    final SelectThread owner;
    private final SelectorBase target;

    RemoveTask(SelectThread owner, SelectorBase key) {
        this.owner = owner;
        target = key;
    }
    
    @Override
    public void run() {
        // The check runs under the owner's lock; closing happens outside it, and only when target
        // is still the current selector.
        synchronized (SelectThread.getOwner(owner).selectLock) {
            if (TcpSelector.getReadKey(SelectThread.getOwner(owner)) != target) return;
            else TcpSelector.setReadKey(SelectThread.getOwner(owner), null);
        }
        if (target != null) target.close();
        // The select thread has ended, so the selector may complete its shutdown.
        TcpSelector.allowShutdown(SelectThread.getOwner(owner), SelectThread.getOwner(owner));
    }
}
