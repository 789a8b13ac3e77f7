package prirono;

/** Delivers a message to the given sockets and to the owner's selector, then notifies it. */
public class BroadcastTask implements Runnable {
    final SelectThread owner;
    private final SocketBase[] stages;
    private final CodedMessage message;

    BroadcastTask(SelectThread owner, SocketBase[] stages, CodedMessage message) {
        this.owner = owner;
        this.stages = stages;
        this.message = message;
    }

    @Override
    public void run() {
        // Each socket receives the message first, then the selector, then the owner is notified.
        for (int i=0; i<stages.length; i++)
            stages[i].deliver(message);

        TcpSelector.deliverMessage(SelectThread.getOwner(owner), message);

        TcpSelector.removeSelector(SelectThread.getOwner(owner), SelectThread.getOwner(owner));
    }
}
