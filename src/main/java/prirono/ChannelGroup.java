package prirono;

import prirono.util.OctoBuffer;

/**
 * ChannelGroup lets a group of handlers be gathered.
 */
public interface ChannelGroup extends ManagedObject 
{

    /**
     * Handler lookup by message index, plus adding and removing handlers.
     */
    int read(OctoBuffer message);

    int read(OctoBuffer message, int max);

    void addHandler(ReadHandler inter);

    void removeHandler(ReadHandler inter);

    boolean hasReadHandler();
}
