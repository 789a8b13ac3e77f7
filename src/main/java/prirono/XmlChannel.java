package prirono;

import prirono.util.xml.XmlNode;

/**
 * A channel that sends XML messages.
 */
public interface XmlChannel {
    /**
     * HandshakeConnection drops the message once it has shut down.
     */
    void send(XmlNode msg);
}
