package prirono;

import prirono.util.DataInput;
import prirono.util.OctoBuffer;

/**
 * ConnectionHandler represents a way of handling a group of connections.
 */
public interface ConnectionHandler
        extends OutputChannel, prirono.ChannelGroup, StatusSource {

    /**
     * Operations for managing a group of connections and their protocol factories.
     */
    public SyncTSComponent getOwner();

    public void reset();

    public ProtocolFactory getIncoming();

    public ProtocolFactory getOutgoing();

    public boolean attach(SyncTSComponent target, OctoBuffer data, ConnectionReceiver receiver);

    /** Sends from the input; the count sent. */
    public int write(DataInput input);

    public int write(DataInput input, int max);

    /** Receives even while a careful close is pending. */
    public int drain(OctoBuffer buffer, int max);

    public boolean isFinished();

    public boolean isShutdown();

    public void setCloseHandler(ReadHandler handler);

    public void setCloseTimeout(Runnable cancel);

    public void close(CodedMessage reason);

    public void stop();

    public Object getShutdownReason();

    /** Sets the write handler, or clears it when null. */
    public void setWriteListener(WriteHandler listener);

}
