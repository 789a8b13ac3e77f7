package prirono.client;

import prirono.util.xml.XmlNode;

/** Receives each XML message of a session or channel, already parsed. */
public interface XmlListener {
    /**
     * HandshakeConnection calls this only until a link is set.
     */
    void handleXml(XmlNode xml);
}
