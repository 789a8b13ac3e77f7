/*
 * Combines the stream player listener interfaces with callbacks for XML views, user metadata with
 * client info, listen-info events, and a name and property lookup.
 */
package prirono.streamsession;

import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.OsaStreamPlayerListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;
import prirono.util.xml.XmlNodeView;

public interface StreamListener extends OsaStreamPlayerListener, MultiStreamInfoListener, StreamConfigurationListener, UMetaDataListener, TimeInfoListener, StreamInfoListener, StreamSignalListener {
    /**
     * Returns true when the view was handled.
     */
    boolean handleNodeView(String name, XmlNodeView view);

    /**
     * A metadata delivery that also carries a ClientInfo, whose fields may each be null.
     */
    void gotUMetaData(String type, String data, ClientInfo clientInfo);

    void onEvent(ListenInfoHandler event);

    String getName();

    String getProperty(String key);
}
