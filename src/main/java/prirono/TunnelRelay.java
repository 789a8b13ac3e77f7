package prirono;

import prirono.util.MutableInt;

/**
 * Relays one tunnel connection: connects to the target through a {@link ConnectingStream},
 * and a {@link ConnectionStarter} then starts the pumps.
 */
public final class TunnelRelay extends AbstractOperation {
    /**
     * Attempts, readers and counters come in A and B pairs.
     */
    private PumpedChannel pendingA;
    private PumpedChannel pendingB;
    private ConnectionHandler socketOwner;
    private ConnectingStream remote;
    private ProxyHost address;
    private MessageFilter readerA;
    private MessageFilter readerB;
    private MutableInt counterA;
    private MutableInt counterB;

    public TunnelRelay(SyncTSComponent component,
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
        remote = new TcpAddress(address).connect(component);
        addChild(remote);
        remote.offer(new ConnectionStarter(this));
    }

    /**
     * Once connected, one pump per direction: A from the local socket to the remote one through
     * readerA, B back through readerB. A counts into counterA; B into counterB and counterA.
     */
    static void startPumps(TunnelRelay t, Runnable whenEnded) {
        ConnectionHandler remote = t.remote.getStream();
        t.pendingA = new PumpedChannel(t.component, new CountingDelegate(t.socketOwner, t.counterA), remote, t.readerA);
        t.pendingB = new PumpedChannel(t.component,
                new CountingDelegate(new CountingDelegate(remote, t.counterB), t.counterA), t.socketOwner, t.readerB);
        // Either socket ending ends the relay, and the relay's end closes both.
        t.socketOwner.offer(prirono.util.Runnables.stopAction(t));
        remote.offer(prirono.util.Runnables.stopAction(t));
        t.offer(prirono.util.Runnables.stopAction(t.socketOwner));
        t.offer(prirono.util.Runnables.stopAction(remote));
        t.addChild(t.pendingA);
        t.addChild(t.pendingB);
        t.pendingA.offer(whenEnded);
        t.pendingB.offer(whenEnded);
        t.pendingA.start();
        t.pendingB.start();
    }

    static ConnectingStream getRemote(TunnelRelay t) {
        return t.remote;
    }

    static ConnectionHandler getSocket(TunnelRelay t) {
        return t.socketOwner;
    }

    /** True once both directions have ended. */
    static boolean isRelayed(TunnelRelay t) {
        return t.pendingA != null && t.pendingA.isClosed() && t.pendingB.isClosed();
    }
}
