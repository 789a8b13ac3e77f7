package prirono;

import prirono.util.MutableInt;

/**
 * Relays one tunnel connection: connects to the target through a {@link ConnectingStream},
 * and a {@link ConnectionStarter} then starts the pumps.
 */
public final class TunnelRelay extends AbstractOperation {
    /**
     * Pumps, readers and counters come in A and B pairs.
     */
    private PumpedChannel pumpA;
    private PumpedChannel pumpB;
    private ConnectionHandler local;
    private ConnectingStream remote;
    private IpPort target;
    private MessageFilter readerA;
    private MessageFilter readerB;
    private MutableInt counterA;
    private MutableInt counterB;

    public TunnelRelay(SyncTSComponent component,
            ConnectionHandler local, IpPort target,
            MessageFilter readerA, MessageFilter readerB,
            MutableInt counterA, MutableInt counterB) {
        super(component);
        this.local = local;
        this.target = target;
        this.readerA = readerA;
        this.readerB = readerB;
        this.counterA = counterA;
        this.counterB = counterB;
    }

    /**
     * The connect to the target is added as a child before its starter is offered.
     */
    @Override
    protected void onStart() {
        // The connect is made here, when the relay starts, and not when it is built.
        remote = new TcpAddress(target).connect(component);
        addChild(remote);
        // The starter is offered only after the connect is a child of this relay.
        remote.offer(new ConnectionStarter(this));
    }

    /**
     * Once connected, one pump per direction: A from the local socket to the remote one through
     * readerA, B back through readerB. A counts into counterA; B into counterB and counterA.
     */
    static void startPumps(TunnelRelay t, Runnable whenEnded) {
        ConnectionHandler remote = t.remote.getStream();
        t.pumpA = new PumpedChannel(t.component, new CountingDelegate(t.local, t.counterA), remote, t.readerA);
        // B counts into both counters, so counterA holds the total of both directions and counterB
        // only the return direction.
        t.pumpB = new PumpedChannel(t.component,
                new CountingDelegate(new CountingDelegate(remote, t.counterB), t.counterA), t.local, t.readerB);
        // Either socket ending ends the relay, and the relay's end closes both.
        t.local.offer(prirono.util.Runnables.stopAction(t));
        remote.offer(prirono.util.Runnables.stopAction(t));
        t.offer(prirono.util.Runnables.stopAction(t.local));
        t.offer(prirono.util.Runnables.stopAction(remote));
        // Both pumps are children before either starts.
        t.addChild(t.pumpA);
        t.addChild(t.pumpB);
        // The same whenEnded is offered to both pumps, once per pump.
        t.pumpA.offer(whenEnded);
        t.pumpB.offer(whenEnded);
        t.pumpA.start();
        t.pumpB.start();
    }

    static ConnectingStream getRemote(TunnelRelay t) {
        return t.remote;
    }

    static ConnectionHandler getSocket(TunnelRelay t) {
        return t.local;
    }

    /** True once both directions have ended. */
    static boolean isRelayed(TunnelRelay t) {
        // pumpA stays null until startPumps runs, and pumpB is set in the same step, so only pumpA
        // needs the null check.
        return t.pumpA != null && t.pumpA.isClosed() && t.pumpB.isClosed();
    }
}
