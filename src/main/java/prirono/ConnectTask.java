package prirono;

import prirono.util.MutableInt;

/**
 * Connects to a single address through a {@link ConnectingStream}, started
 * by a {@link ConnectionStarter}.
 */
public final class ConnectTask extends DagNode {
    /**
     * Attempts, readers and counters come in A and B pairs.
     */
    private ConnectAttempt pendingA;
    private ConnectAttempt pendingB;
    private ConnectionHandler socketOwner;
    private ConnectingStream pipeliner;
    private ProxyHost address;
    private MessageFilter readerA;
    private MessageFilter readerB;
    private MutableInt counterA;
    private MutableInt counterB;

    public ConnectTask(SyncTSComponent component,
            ConnectionHandler socketOwner, ProxyHost to,
            MessageFilter readerA, MessageFilter readerB,
            MutableInt counterA, MutableInt counterB) {
        super(component);
        this.socketOwner = socketOwner;
        this.address = to;
        this.readerA = readerA;
        this.readerB = readerB;
        this.counterA = counterA;
        this.counterB = counterB;
    }

    /**
     * The plan for the address is attached as a child before its starter is set.
     */
    @Override
    protected void onStart() {
        pipeliner = new LocalAddress(address).planFor(component);
        attachTask(pipeliner);
        pipeliner.setStarter(new ConnectionStarter(this));
    }
}
