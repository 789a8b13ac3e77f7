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
        synchronized (SelectThread.getOwner(owner).lock) {
            if (TcpSelector.currentSelector(SelectThread.getOwner(owner)) != target) return;
            else TcpSelector.setCurrentSelector(SelectThread.getOwner(owner), target);
        }
        target.close();
    }
}
