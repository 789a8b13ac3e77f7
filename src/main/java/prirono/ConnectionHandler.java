package prirono;

import prirono.util.OctoBuffer;

/**
 * ConnectionHandler represents a way of handling a group of connections.
 */
public interface ConnectionHandler
        extends Schedulable, prirono.ChannelGroup {

    /**
     * Operations for managing a group of connections and their protocol factories.
     */
    public SyncTSComponent getOwner();

    public void reset();

    public ProtocolFactory getIncoming();

    public ProtocolFactory getOutgoing();

    public boolean attach(SyncTSComponent id, OctoBuffer desc, EventHandler requestInput);

}
