package prirono.osa2.listeners;

import prirono.streamsession.ClientInfo;

public interface UMetaDataListener {

    /**
     * Receives a metadata type, its data and the related client info.
     */
    void gotUMetaData(String type, String data, ClientInfo clientInfo);

}
