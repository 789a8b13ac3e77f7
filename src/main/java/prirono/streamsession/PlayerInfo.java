package prirono.streamsession;

import prirono.util.xml.XmlNode;

/**
 * A media player added by the user; the client selects one of them by id.
 */
public final class PlayerInfo {
    /**
     * PullClientSession keys its player map by this id, and selplayertype looks players up by it.
     */
    public final String id;
    private final String name;
    private final String version;
    private final String streamSignals;
    /**
     * Whether QoS updates report buffering and dropped frames.
     */
    public final boolean reportBuffering;
    public final boolean reportDropped;

    public PlayerInfo(String id, String name, String version, String streamSignals, boolean reportBuffering, boolean reportDropped) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.streamSignals = streamSignals;
        this.reportBuffering = reportBuffering;
        this.reportDropped = reportDropped;
    }

    /**
     * The two report flags stay out of the XML; ConfigureQosTask passes them to the QoS statistic
     * instead.
     */
    public XmlNode toXmlNode() {
        return new XmlNode("player").setAttribute("id", id).setAttribute("name", name)
            .setAttribute("version", version).setAttribute("streamsignals", streamSignals);
    }
}
