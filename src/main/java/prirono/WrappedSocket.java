/*
 * Adapts one transport to the selector framework as a connection handler owned by a TCP selector.
 * Addresses are recorded once the transport reports a connection: at construction, after connect,
 * or after finishConnect. Reads and writes go straight to the transport. An I/O failure is logged,
 * delivered as a reason with code 40102, and turned into a byte count instead of an exception.
 * attach either hands the socket to a listener on the same component, or detaches it from the
 * selector and schedules a move task on another component.
 */
package prirono;

import java.io.IOException;

import prirono.util.DataInput;
import prirono.util.OctoBuffer;

/** A Selector adapter for an underlying SocketChannel. */
public final class WrappedSocket extends SocketBase implements ConnectionHandler {
    private final Transport channel;
	final TcpSelector owner;

    private IpPort localAddress;
    private IpPort remoteAddress;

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
        // An unconnected socket keeps null addresses until a later connect or finishConnect
        // reports true.
        if (!connected) return false;
        localAddress = channel.getLocalAddress();
        remoteAddress = channel.getAddress();
        if (localAddress == null) {
            Log.recordWithLevel("Could not get local address for wrapping OctoSocketChannel"
                    + " - remote is " + remoteAddress, 138,
                    "TcpSel");
            // Fixed placeholder addresses keep both fields non-null after a connected init, so
            // getIncoming, getOutgoing and the log messages have a value to use.
            localAddress = new IpPort(2131560521, 0);
        }
        if (remoteAddress == null) {
            Log.recordWithLevel("Could not get remote addresses for wrapping OctoSocketChannel"
                    + " - local is " + localAddress, 138,
                    "TcpSel");
            remoteAddress = new IpPort(-1442906114, 65534);
        }
        return true;
    }

    public boolean connect(IpPort to) throws IOException {
        return init(channel.connect(to));
    }

    private void failWith(IOException e) {
        Log.log(e, "Shutting down " + this + " due to exception",
                15, "socksys");
        deliver(Reasons.newReason(40102, e.getMessage()));
    }

    /**
     * A completed send clears any pending listener.
     */
    public int write(DataInput b) {
        final int count = writeFrom(b);
        if (listener != null) setListener(null);
        return count;
    }

    /**
     * Bytes sent before an I/O failure are still reported, as the drop in size.
     */
    private int writeFrom(DataInput b) {
        final int original = b.size();
        // The state update is made only when there is something to send.
        if (original > 0) updateState(8);
        try {
            return channel.write(b);
        } catch (IOException e) {
            failWith(e);
            // Size before minus size after the failed write, e.g. 100 bytes queued and 60 left
            // gives 40.
            return original - b.size();
        }
    }

    /**
     * Sends at most {@code quota} bytes from {@code b}.
     */
    public int write(DataInput b, int quota) {
        // Limits the view to quota, sends through it, then skips the consumed count in b.
        if (b.size() <= quota) return write(b);
        // E.g. size 1000 and quota 300: a 300-byte view is written, and if 250 bytes go out, b
        // skips 250, leaving 750 for the next call.
        final int count = write(b.sliceView(quota));
        b.skip(count);
        return count;
    }

    @Override
    public void shutdownOutput() {
        // A closed socket is left alone; otherwise the transport is flushed and the listener
        // dropped, even after a flush failure.
        if (!isOpen()) return;
        try {
            channel.flush();
        } catch (IOException e) {
            failWith(e);
        }
        setListener(null);
    }

	public int getCount() {
		return 536;
	}

    public int read(OctoBuffer b) {
        return read(b, 100000);
    }

    public int read(OctoBuffer b, int budget) {
        final int count = readInto(b, budget);
        // This also runs after a read refused with -1 because a listener was pending.
        if (listener != null) setCompletion(null);
        return count;
    }

    /**
     * Returns -1 without reading while a listener is pending; partial progress is still reported
     * when the read fails.
     */
    private int readInto(OctoBuffer b, int budget) {
        if (listener != null) return -1;
        return drain(b, budget);
    }

    /** Receives like {@link #read(OctoBuffer, int)}, also while a careful close is pending. */
    public int drain(OctoBuffer b, int budget) {
        if (budget > 0) updateState(4);
        final int original = b.getDigestSize();
        try {
            return channel.read(b, budget);
        } catch (IOException e) {
            failWith(e);
            // Reports the digest growth up to the failure, e.g. 512 before and 800 after gives
            // 288.
            return b.getDigestSize() - original;
        }
    }

    public boolean finishConnect() throws IOException {
        updateState(2);
        return init(channel.isReady());
    }

    @Override
    public ProtocolFactory getIncoming() {
        return new TcpAddress(remoteAddress);
    }

    @Override
    public ProtocolFactory getOutgoing() {
        return new TcpAddress(localAddress);
    }

    @Override
    public boolean attach(SyncTSComponent component, OctoBuffer attachment, ConnectionReceiver listener) {
        // Must run on the owner's component thread; a pending listener refuses the move with
        // false.
        owner.component.checkThread();
        trace("moveComponent");
        if (this.listener != null) return false;

        // Same component: nothing is detached, and the listener gets the socket and attachment at
        // once.
        if (component == this.owner.component) {
            listener.handle(attachment, this);
            return true;
        }

        synchronized (this.owner.selectLock) {
            // Under the selector lock, any pending completion runs and the socket leaves the
            // selector's set before it is released.
            if (completion != null) completion.run();
            owner.socketSet.remove(this);
        }
        super.release();

        // If the target component refuses the move task, the transport is closed and false
        // returned, with the socket already out of the selector.
        if (!component.scheduleFromAnyThread(new MoveTask(this, component, listener, attachment))) {
            Log.recordWithLevel("Cannot move " + this + " to shut-down " + component,
                    15, "TcpSel");
            channel.close();
            return false;
        }
        return true;
    }

    public SyncTSComponent getOwner() {
        return owner.component;
    }

    public SyncTSComponent getComponent() {
        return owner.component;
    }

    public int send(DataInput b) {
        return write(b);
    }

    public void addHandler(ReadHandler h) {
        setReadHandler(h);
    }

    public void removeHandler(ReadHandler h) {
        clearReadHandler(h);
    }

    public boolean hasReadHandler() {
        return isReading();
    }

    public void addListener(WriteHandler l) {
        setWriteHandler(l);
    }

    public void removeListener(WriteHandler l) {
        clearWriteHandler(l);
    }

    public void setWriteListener(WriteHandler l) {
        if (l == null) clearWriteHandler(null);
        else setWriteHandler(l);
    }

    public Object getShutdownReason() {
        return result;
    }

    public boolean isSucceeded() {
        return isDone();
    }

    public Object getStatus() {
        return result;
    }

    static Transport getChannel(WrappedSocket s) {
        return s.channel;
    }

    public boolean isOk() {
        // Ok only while no result has been recorded; isDone further needs that result's code to be
        // 40001, so any other result is neither ok nor done.
        return result == null;
    }

    public boolean isDone() {
        return result != null && result.getCode() == 40001;
    }

    @Override
    public String toString() {
        if (channel==null) return super.toString() + " (channel==null)";
        // Queries the transport's addresses live rather than the recorded fields.
        return "TCP socket " + channel.getLocalAddress() + " --> " + channel.getAddress();
    }
}
