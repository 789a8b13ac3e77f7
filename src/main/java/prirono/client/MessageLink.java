package prirono.client;

import prirono.util.xml.XmlNode;

/** Joins a transport and a multiplexer: each side hands its messages to the other. */
public interface MessageLink {
    /**
     * Used in both directions: the transport passes up received messages and the multiplexer
     * passes down messages to send.
     */
    void deliver(XmlNode msg);

    /** The other side has shut down. */
    void linkClosed();
}
