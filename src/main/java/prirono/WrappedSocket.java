package prirono;

import java.io.IOException;

import prirono.util.DataInput;
import prirono.util.OctoBuffer;

/** A Selector adapter for an underlying SocketChannel. */
public final class WrappedSocket extends SocketBase implements ConnectionHandler {
    private final Transport channel;
	final TcpSelector owner;

    private ProxyHost localAddress;
    private ProxyHost remoteAddress;

    WrappedSocket(TcpSelector owner, Transport channel,
            boolean isConnected) throws IOException {
        super(owner, channel);
		this.owner = owner;
        this.channel = channel;
        init(isConnected);
    }

    /**
     * Records the local and remote addresses once connected, using
     * placeholder addresses where they cannot be determined.
     * @param connected as returned from {@link #finishConnect()} or the passed-in literal value.
     * @return the boolean param
     */
    private boolean init(boolean connected) throws IOException {
        // Addresses are recorded only once connected; lookups that fail fall back to fixed
        // placeholder addresses so later calls never see null.
        if (!connected) return false;
        localAddress = channel.getLocalAddress();
        remoteAddress = channel.getAddress();
        if (localAddress == null) {
            Log.recordWithLevel("Could not get local address for wrapping OctoSocketChannel"
                    + " - remote is " + remoteAddress, 138,
                    "TcpSel");
            localAddress = new ProxyHost(2131560521, 0);
        }
        if (remoteAddress == null) {
            Log.recordWithLevel("Could not get remote addresses for wrapping OctoSocketChannel"
                    + " - local is " + localAddress, 138,
                    "TcpSel");
            remoteAddress = new ProxyHost(-1442906114, 65534);
        }
        return true;
    }

    @Override
    public boolean connect(ProxyHost to) throws IOException {
        return init(channel.connect(to));
    }

    private void failWith(IOException e) {
        Log.recordThrowable(e, "Shutting down " + this + " due to exception",
                15, "socksys");
        deliver(Reasons.newReason(40102, e.getMessage()));
    }

    /**
     * A completed read clears any pending listener.
     */
    @Override
    public int read(DataInput b) {
        final int count = readFrom(b);
        if (listener != null) setListener(null);
        return count;
    }

    /**
     * Bytes read before an I/O failure are still reported, as the drop in remaining.
     */
    private int readFrom(DataInput b) {
        final int original = b.remaining();
        if (original > 0) updateState(8);
        try {
            return channel.read(b);
        } catch (IOException e) {
            failWith(e);
            return original - b.remaining();
        }
    }

    /**
     * Reads at most {@code quota} bytes into {@code b}.
     */
    @Override
    public int read(DataInput b, int quota) {
        // Limits the view to quota, reads through it, then skips the consumed count in b.
        if (b.remaining() <= quota) return read(b);
        final int count = read(b.limit(quota));
        b.skip(count);
        return count;
    }

    /**
     * A closed socket is left alone; a failed flush still clears the listener.
     */
    @Override
    public void reset2() {
        if (!isOpen()) return;
        try {
            channel.flush();
        } catch (IOException e) {
            failWith(e);
        }
        setListener(null);
    }

    @Override
	public int getCount() {
		return 536;
	}

    @Override
    public int write(OctoBuffer b) {
        return write(b, 100000);
    }

    @Override
    public int write(OctoBuffer b, int budget) {
        final int count = writeTo(b, budget);
        if (listener != null) setCompletion(null);
        return count;
    }

    /**
     * Returns -1 without writing while a listener is pending; partial progress is still reported
     * when the write fails.
     */
    private int writeTo(OctoBuffer b, int budget) {
        if (listener != null) return -1;
        if (budget > 0) updateState(4);
        final int original = b.getDigestSize();
        try {
            return channel.write(b, budget);
        } catch (IOException e) {
            failWith(e);
            return b.getDigestSize() - original;
        }
    }

    @Override
    public boolean finishConnect() throws IOException {
        updateState(2);
        return init(channel.isReady());
    }

    @Override
    public ProtocolFactory getIncoming() {
        return new LocalAddress(remoteAddress);
    }

    @Override
    public ProtocolFactory getOutgoing() {
        return new LocalAddress(localAddress);
    }

    @Override
    public boolean attach(SyncTSComponent component, OctoBuffer attachment, EventHandler listener) {
        // Must run on the owner's thread. Attaching to the same component hands off at once;
        // otherwise the socket is detached under the lock and moved by a task. If that task cannot
        // be scheduled, the channel is closed and false is returned.
        owner.component.assertWorkingThread();
        trace("moveComponent");
        if (this.listener != null) return false;

        // Same component: no move is needed.
        if (component == this.owner.component) {
            listener.handle(attachment, this);
            return true;
        }

        synchronized (this.owner.lock) {
            if (completion != null) completion.execute();
            owner.connections.remove(this);
        }
        super.release();

        if (!component.scheduleFromAnyThread(new MoveTask(this, component, listener, attachment))) {
            Log.recordWithLevel("Cannot move " + this + " to shut-down " + component,
                    15, "TcpSel");
            channel.close();
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        if (channel==null) return super.toString() + " (channel==null)";
        return "TCP socket " + channel.getLocalAddress() + " --> " + channel.getAddress();
    }
}
