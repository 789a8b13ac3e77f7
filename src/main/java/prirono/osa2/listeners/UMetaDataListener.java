package prirono.osa2.listeners;

import prirono.streamsession.ClientInfo;

public interface UMetaDataListener {

    /**
     * Receives a metadata value, its tag and the related client info.
     */
    void gotUMetaData(String value, String tag, ClientInfo node);

}
